/*
 * Holds one immutable label and value row of the observations screen, with an icon resource id and
 * a flag marking it as a sub-entry. Equality, hashing and toString are written out field by field,
 * so two rows with the same content compare equal whatever Entry subclass they come from.
 */
package com.lanvolix.kryten.ui.module.current_observations.detail;

import com.lanvolix.kryten.ui.module.current_observations.detail.CurrentObservationsView.ViewModel.Entry;

final class ObservationEntryImpl extends Entry {
    private final String key;
    private final String value;
    private final int iconRes;
    private final boolean subEntry;

    /**
     * A null key or value fails here, so equals, hashCode and toString can dereference both fields
     * without checks.
     */
    ObservationEntryImpl(String key, String value, int iconRes, boolean subEntry) {
        if (key == null) {
            throw new java.lang.NullPointerException("Null key");
        }
        this.key = key;
        if (value == null) {
            throw new java.lang.NullPointerException("Null value");
        }
        this.value = value;
        this.iconRes = iconRes;
        this.subEntry = subEntry;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the accessors of any Entry, not only this class, so equality holds
        // across implementations.
        if (o instanceof Entry) {
            Entry that = (Entry) o;
            return (this.key.equals(that.key()))
                    && (this.value.equals(that.value()))
                    && (this.iconRes == that.iconRes())
                    && (this.subEntry == that.subEntry());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and XORs in the next field; the boolean contributes 1231
        // or 1237, the same values Boolean.hashCode uses.
        int h = 1;
        h *= 1000003;
        h ^= this.key.hashCode();
        h *= 1000003;
        h ^= this.value.hashCode();
        h *= 1000003;
        h ^= this.iconRes;
        h *= 1000003;
        h ^= this.subEntry ? 1231 : 1237;
        return h;
    }

    @Override
    public int iconRes() {
        return iconRes;
    }

    @Override
    public boolean subEntry() {
        return subEntry;
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return "Entry{"
                + "key=" + key + ", "
                + "value=" + value + ", "
                + "iconRes=" + iconRes + ", "
                + "isSubEntry=" + subEntry
                + "}";
    }
}

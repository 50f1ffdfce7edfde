/*
 * Holds one immutable row of the sun and moon detail list: an icon resource, a name resource, a
 * text value and a sub-entry flag. Instances come only from the nested Builder, which
 * DetailView.DetailEntry.builder hands out. build checks that every property was set, so value is
 * never null once built.
 */
package com.lanvolix.kryten.ui.module.sun_moon.detail;

import java.util.Objects;

final class DetailEntryValue extends DetailView.DetailEntry {
    private final int icon;
    private final int name;
    private final String value;
    private final boolean subEntry;

    private DetailEntryValue(int icon, int name, String value, boolean subEntry) {
        this.icon = icon;
        this.name = name;
        this.value = value;
        this.subEntry = subEntry;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality goes through the DetailEntry getters, so any DetailEntry subclass with the same
        // icon, name, value and sub-entry flag compares equal. value.equals cannot throw because
        // build rejects a null value.
        if (o instanceof DetailView.DetailEntry) {
            DetailView.DetailEntry that = (DetailView.DetailEntry) o;
            return icon == that.getIcon()
                    && name == that.getName()
                    && value.equals(that.getValue())
                    && subEntry == that.isSubEntry();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from 1 and, for each field, multiplies by 1000003 then XORs in the field's hash,
        // letting int overflow wrap. The flag uses 1231 for true and 1237 for false, the same
        // constants Boolean.hashCode uses.
        int h = 1;
        h *= 1000003;
        h ^= icon;
        h *= 1000003;
        h ^= name;
        h *= 1000003;
        h ^= value.hashCode();
        h *= 1000003;
        h ^= subEntry ? 1231 : 1237;
        return h;
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public boolean isSubEntry() {
        return subEntry;
    }

    @Override
    public int getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Item{icon=" + icon + ", name=" + name + ", value=" + value + ", isSubEntry=" + subEntry + "}";
    }

    static final class Builder extends DetailView.DetailEntry.Builder {
        /**
         * Boxed fields stay null until their setter runs, which is how build detects properties
         * that were never set.
         */
        private Integer icon;
        private Integer name;
        private String value;
        private Boolean subEntry;

        @Override
        public DetailView.DetailEntry build() {
            // Reports every missing property, not just the first: a builder with only name and
            // value set throws with the message "Missing required properties: icon isSubEntry".
            if (icon == null || name == null || value == null || subEntry == null) {
                StringBuilder error = new StringBuilder();
                if (icon == null) {
                    error.append(" icon");
                }
                if (name == null) {
                    error.append(" name");
                }
                if (value == null) {
                    error.append(" value");
                }
                if (subEntry == null) {
                    error.append(" isSubEntry");
                }
                throw new IllegalStateException("Missing required properties:" + error);
            }
            return new DetailEntryValue(icon, name, value, subEntry);
        }

        @Override
        public Builder setValue(String str) {
            // Rejects null at set time with a NullPointerException, before build could report the
            // value as missing.
            this.value = Objects.requireNonNull(str, "Null value");
            return this;
        }

        @Override
        public Builder setIcon(int drawableId) {
            icon = drawableId;
            return this;
        }

        @Override
        public Builder setSubEntry(boolean subEntry) {
            this.subEntry = subEntry;
            return this;
        }

        @Override
        public Builder setName(int stringId) {
            name = stringId;
            return this;
        }
    }
}

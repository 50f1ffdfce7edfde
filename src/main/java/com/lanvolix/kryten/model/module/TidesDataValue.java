/*
 * Immutable tides data: disclaimers, a key, the tide entries, and two ad slots, each described by
 * an enabled flag and a list of AdSize values. The constructor rejects null for every reference
 * field, which lets equals and hashCode call methods on them without null guards.
 */
package com.lanvolix.kryten.model.module;

import java.util.List;

import javax.annotation.Nonnull;

import com.google.android.gms.ads.AdSize;

abstract class TidesDataValue extends TidesModule.TidesData {

    private final List<String> disclaimers;
    private final String key;
    private final List<TidesModule.TideEntry> entries;
    private final boolean secondLevelAdEnabled;
    private final boolean homeAdEnabled;
    private final List<AdSize> secondLevelAdSizes;
    private final List<AdSize> homeAdSizes;

    /**
     * Checks run in parameter order, so if key and entries are both null the exception reads Null
     * key. Lists are kept by reference, not copied, so later changes the caller makes to them are
     * visible here.
     */
    TidesDataValue(  List<String> disclaimers,
                     String key,
                     List<TidesModule.TideEntry> entries,
                     boolean secondLevelAdEnabled,
                     boolean homeAdEnabled,
                     List<AdSize> secondLevelAdSizes,
                     List<AdSize> homeAdSizes) {
        if (disclaimers == null) {
            throw new NullPointerException("Null disclaimers");
        }
        this.disclaimers = disclaimers;
        if (key == null) {
            throw new NullPointerException("Null key");
        }
        this.key = key;
        if (entries == null) {
            throw new NullPointerException("Null entries");
        }
        this.entries = entries;
        this.secondLevelAdEnabled = secondLevelAdEnabled;
        this.homeAdEnabled = homeAdEnabled;
        if (secondLevelAdSizes == null) {
            throw new NullPointerException("Null secondLevelAdSizes");
        }
        this.secondLevelAdSizes = secondLevelAdSizes;
        if (homeAdSizes == null) {
            throw new NullPointerException("Null homeAdSizes");
        }
        this.homeAdSizes = homeAdSizes;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TidesModule.TidesData) {
            TidesModule.TidesData that = (TidesModule.TidesData) o;
            // List fields are compared with List.equals, so entries, disclaimers and ad sizes must
            // match element by element in the same order; the two flags are compared as plain
            // booleans.
            return (this.disclaimers.equals(that.getDisclaimers()))
                    && (this.key.equals(that.getKey()))
                    && (this.entries.equals(that.getEntries()))
                    && (this.secondLevelAdEnabled == that.isSecondLevelAdEnabled())
                    && (this.homeAdEnabled == that.isHomeAdEnabled())
                    && (this.secondLevelAdSizes.equals(that.getSecondLevelAdSizes()))
                    && (this.homeAdSizes.equals(that.getHomeAdSizes()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in equals order, multiplies by 1000003 and XORs in that
        // field's hash; list and string hashes are taken directly because the constructor
        // guarantees they are non-null.
        int h = 1;
        h *= 1000003;
        h ^= this.disclaimers.hashCode();
        h *= 1000003;
        h ^= this.key.hashCode();
        h *= 1000003;
        h ^= this.entries.hashCode();
        h *= 1000003;
        // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode gives, so each
        // flag state contributes distinct non-zero bits.
        h ^= this.secondLevelAdEnabled ? 1231 : 1237;
        h *= 1000003;
        // The condition is written negated but gives the same mapping: homeAdEnabled true makes
        // !true false, so 1231 is chosen, matching the line above.
        h ^= !this.homeAdEnabled ? 1237 : 1231;
        h *= 1000003;
        h ^= this.secondLevelAdSizes.hashCode();
        h *= 1000003;
        h ^= this.homeAdSizes.hashCode();
        return h;
    }

    @Override
    @Nonnull
    public List<String> getDisclaimers() {
        return disclaimers;
    }

    @Override
    @Nonnull
    public String getKey() {
        return key;
    }

    @Override
    @Nonnull
    public List<TidesModule.TideEntry> getEntries() {
        return entries;
    }

    @Override
    public boolean isSecondLevelAdEnabled() {
        return secondLevelAdEnabled;
    }

    @Override
    public boolean isHomeAdEnabled() {
        return homeAdEnabled;
    }

    @Override
    @Nonnull
    public List<AdSize> getSecondLevelAdSizes() {
        return secondLevelAdSizes;
    }

    @Override
    @Nonnull
    public List<AdSize> getHomeAdSizes() {
        return homeAdSizes;
    }

    @Override
    public String toString() {
        return "Data{"
                + "disclaimers=" + disclaimers + ", "
                + "key=" + key + ", "
                + "entries=" + entries + ", "
                + "secondLevelAdEnabled=" + secondLevelAdEnabled + ", "
                + "homeAdEnabled=" + homeAdEnabled + ", "
                + "secondLevelAdSizes=" + secondLevelAdSizes + ", "
                + "homeAdSizes=" + homeAdSizes
                + "}";
    }
}

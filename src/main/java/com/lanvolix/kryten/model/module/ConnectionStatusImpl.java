/*
 * Holds one timestamp and two flags behind the OfflineWarningData getters, with value-based equals
 * and hashCode. A nested builder gathers the same three values and refuses to build until every
 * one is set. The getters map fields onto the abstract API: getExpiresAt returns lastUpdated,
 * isWarningShown returns apiWasDown and isOffline returns hadNetworkConnection, and the builder's
 * setters follow the same pairing. Equality works through the other object's getters, so it can
 * hold between different OfflineWarningData classes.
 */
package com.lanvolix.kryten.model.module;

import org.joda.time.DateTime;

/**
 * Immutable value implementation of offline warning data.
 */
@SuppressWarnings("initialization")
abstract class ConnectionStatusImpl extends OfflineWarningModule.OfflineWarningData {

    private final DateTime lastUpdated;
    private final boolean hadNetworkConnection;
    private final boolean apiWasDown;

    ConnectionStatusImpl(DateTime lastUpdated, boolean hadNetworkConnection, boolean apiWasDown) {
        // Rejecting null here lets equals and hashCode call methods on lastUpdated without further
        // checks.
        if (lastUpdated == null) {
            throw new NullPointerException("Null lastUpdated");
        }
        this.lastUpdated = lastUpdated;
        this.hadNetworkConnection = hadNetworkConnection;
        this.apiWasDown = apiWasDown;
    }

    @Override
    public DateTime getExpiresAt() {
        return lastUpdated;
    }

    @Override
    public boolean isWarningShown() {
        return apiWasDown;
    }

    @Override
    public boolean isOffline() {
        return hadNetworkConnection;
    }

    @Override
    public String toString() {
        return "Data{"
                + "lastUpdated=" + lastUpdated + ", "
                + "hadNetworkConnection=" + hadNetworkConnection + ", "
                + "apiWasDown=" + apiWasDown
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof OfflineWarningModule.OfflineWarningData) {
            OfflineWarningModule.OfflineWarningData that = (OfflineWarningModule.OfflineWarningData) o;
            // Joda's DateTime.equals also compares chronology, so the same instant in two time
            // zones counts as unequal.
            return (this.lastUpdated.equals(that.getExpiresAt()))
                    && (this.hadNetworkConnection == that.isOffline())
                    && (this.apiWasDown == that.isWarningShown());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is mixed in by multiplying by 1000003 and XORing its hash. Flags use 1231 and
        // 1237, the values Boolean.hashCode gives, so objects that are equal under equals hash
        // equally.
        int h = 1;
        h *= 1000003;
        h ^= this.lastUpdated.hashCode();
        h *= 1000003;
        h ^= hadNetworkConnection ? 1231 : 1237;
        h *= 1000003;
        h ^= apiWasDown ? 1231 : 1237;
        return h;
    }

    static class Builder extends OfflineWarningBuilder {

        private DateTime lastUpdated;
        /**
         * Boxed so that null marks a flag that was never set.
         */
        private Boolean hadNetworkConnection;
        private Boolean apiWasDown;

        Builder() {}

        @Override
        public OfflineWarningModule.OfflineWarningData buildData() {
            // Each unset property adds its name with a leading space, so a builder with only the
            // timestamp set fails with "Missing required properties: hadNetworkConnection
            // apiWasDown".
            String missing = "";
            if (this.lastUpdated == null) {
                missing += " lastUpdated";
            }
            if (this.hadNetworkConnection == null) {
                missing += " hadNetworkConnection";
            }
            if (this.apiWasDown == null) {
                missing += " apiWasDown";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The Boolean fields are unboxed here, after the checks above have ruled out null.
            return new ScheduledModule(
                    this.lastUpdated,
                    this.hadNetworkConnection,
                    this.apiWasDown);
        }

        @Override
        public OfflineWarningBuilder setExpiresAt(DateTime value) {
            // Null is rejected at set time, so buildData reports lastUpdated missing only when
            // this setter was never called.
            if (value == null) {
                throw new NullPointerException("Null lastUpdated");
            }
            this.lastUpdated = value;
            return this;
        }

        @Override
        public OfflineWarningBuilder setWarningShown(boolean value) {
            this.apiWasDown = value;
            return this;
        }

        @Override
        public OfflineWarningBuilder setOffline(boolean value) {
            this.hadNetworkConnection = value;
            return this;
        }
    }

}

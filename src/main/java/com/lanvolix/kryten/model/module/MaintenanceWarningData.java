/*
 * Holds the four strings of a maintenance warning: heading, body, footer data and click-through
 * URL. No field is required: the constructor and setters check nothing, and build() creates
 * MaintenanceWarningImpl without reporting missing properties. equals matches a null field only
 * with null, and hashCode counts a null as 0, so two warnings with all four fields null are equal.
 */
package com.lanvolix.kryten.model.module;

/**
 * Abstract; MaintenanceWarningModule.newBuilder hands out the nested Builder, whose build()
 * creates MaintenanceWarningImpl.
 */
abstract class MaintenanceWarningData extends MaintenanceWarningModule.MaintenanceWarningFields {

    private final String heading;
    private final String body;
    private final String footerData;
    private final String clickthroughUrl;

    MaintenanceWarningData(String heading, String body, String footerData, String clickthroughUrl) {
        this.heading = heading;
        this.body = body;
        this.footerData = footerData;
        this.clickthroughUrl = clickthroughUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any MaintenanceWarningFields is compared through its getters, so equality does not
        // depend on the concrete class.
        if (o instanceof MaintenanceWarningModule.MaintenanceWarningFields) {
            MaintenanceWarningModule.MaintenanceWarningFields that = (MaintenanceWarningModule.MaintenanceWarningFields) o;
            return (this.heading == null ? that.getHeading() == null : this.heading.equals(that.getHeading()))
                    && (this.body == null ? that.getBody() == null : this.body.equals(that.getBody()))
                    && (this.footerData == null ? that.getFooterData() == null : this.footerData.equals(that.getFooterData()))
                    && (this.clickthroughUrl == null ? that.getClickthroughUrl() == null : this.clickthroughUrl.equals(that.getClickthroughUrl()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in each field's hash, with null as 0; four null fields
        // give 1000003 to the fourth power in wrapped int arithmetic.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (heading == null) ? 0 : this.heading.hashCode();
        h$ *= 1000003;
        h$ ^= (body == null) ? 0 : this.body.hashCode();
        h$ *= 1000003;
        h$ ^= (footerData == null) ? 0 : this.footerData.hashCode();
        h$ *= 1000003;
        h$ ^= (clickthroughUrl == null) ? 0 : this.clickthroughUrl.hashCode();
        return h$;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public String getClickthroughUrl() {
        return clickthroughUrl;
    }

    @Override
    public String getFooterData() {
        return footerData;
    }

    @Override
    public String getHeading() {
        return heading;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as "null"; the label is Data.
        return "Data{"
                + "heading=" + heading + ", "
                + "body=" + body + ", "
                + "footerData=" + footerData + ", "
                + "clickthroughUrl=" + clickthroughUrl
                + "}";
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------

    static class Builder extends MaintenanceWarningModule.MaintenanceWarningFields.Builder {
        /**
         * Builder fields start null and stay null unless set, which build() accepts.
         */
        private String heading;
        private String body;
        private String footerData;
        private String clickthroughUrl;

        @Override
        public MaintenanceWarningModule.MaintenanceWarningFields.Builder setBody(String body) {
            this.body = body;
            return this;
        }

        @Override
        public MaintenanceWarningModule.MaintenanceWarningFields.Builder setClickthroughUrl(String clickthroughUrl) {
            this.clickthroughUrl = clickthroughUrl;
            return this;
        }

        @Override
        public MaintenanceWarningModule.MaintenanceWarningFields.Builder setFooterData(String footerData) {
            this.footerData = footerData;
            return this;
        }

        @Override
        public MaintenanceWarningModule.MaintenanceWarningFields.Builder setHeading(String heading) {
            this.heading = heading;
            return this;
        }

        @Override
        public MaintenanceWarningModule.MaintenanceWarningFields build() {
            // Passes the fields in heading, body, footerData, clickthroughUrl order to match the
            // constructor signature.
            return new MaintenanceWarningImpl(
                    this.heading,
                    this.body,
                    this.footerData,
                    this.clickthroughUrl);
        }
    }
}

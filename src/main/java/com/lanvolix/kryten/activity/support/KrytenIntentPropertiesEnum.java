package com.lanvolix.kryten.activity.support;

/**
 * An enum which encapsulates intent name/value pairs which get passed from one activity to another.
 */
public enum KrytenIntentPropertiesEnum {

    //Intent property names, used for inter activity communication.
    INTENT_REGION {
        // These strings are the intent extra keys themselves. Sender and receiver must use the
        // same constant, and the keys are case-sensitive.
        public String getIntentPropertyString() {
            return "Region";
        }
    },
    INTENT_LOCATION {
        public String getIntentPropertyString() {
            return "Location";
        }
    },
    INTENT_FORECAST_ICON {
        public String getIntentPropertyString() {
            return "ForecastIcon";
        }
    },
    INTENT_RADAR_LOCATION {
        public String getIntentPropertyString() {
            return "RadarLocation";
        }
    },
    /**
     * The lower-case first letter here and in the warning keys below is part of the key; changing
     * it breaks data passed between activities.
     */
    INTENT_WARNING_FORMATTED_HTML {
        public String getIntentPropertyString() {
            return "formattedHtml";
        }
    },
    INTENT_RAIN_FORECAST {
        public String getIntentPropertyString() { return "RainForecast"; }
    },
    INTENT_DRAWER_ITEM_REQUEST_CODE {
        public String getIntentPropertyString() { return "DrawerItemRequestCode"; }
    },
    INTENT_DRAWER_DATA {
        public String getIntentPropertyString() { return "DrawerData"; }
    },
    INTENT_IS_NATIONAL_WARNING {
        public String getIntentPropertyString() { return "IsNationalWarning"; }
    },
    INTENT_WARNING_NAME {
        public String getIntentPropertyString() {
            return "warningName";
        }
    },
    INTENT_WARNING_TYPE {
        public String getIntentPropertyString() {
            return "warningType";
        }
    },
    INTENT_TOWN_DATA {
        public String getIntentPropertyString() { return "TownData";}
    };

    /**
     * Gets the string representation of an intent property.
     * @return the intent property name.
     */
    public abstract String getIntentPropertyString();
}

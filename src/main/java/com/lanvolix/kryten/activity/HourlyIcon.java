/*
 * Maps an on-the-hour time string to one of twelve hour icons and supplies that icon's drawable
 * resource id. translateFromTimeString folds both halves of a 24-hour day onto the same constant,
 * so 03:00 and 15:00 give the same icon. Each constant then answers getIconResource with its own
 * drawable.
 */
package com.lanvolix.kryten.activity;

import com.lanvolix.kryten.R;

public enum HourlyIcon{

    /**
     * Returned for null and for any string that matches no hour, so callers always get a usable
     * resource id, the transparent drawable, rather than null.
     */
    BLANK{
        public int getIconResource() { return R.drawable.transparent; }
    },
    ONE{
        public int getIconResource() { return R.drawable.icon_clock_01; }
    },
    TWO{
        public int getIconResource() { return R.drawable.icon_clock_02; }
    },
    THREE{
        public int getIconResource() { return R.drawable.icon_clock_03; }
    },
    FOUR{
        public int getIconResource() { return R.drawable.icon_clock_04; }
    },
    FIVE{
        public int getIconResource() { return R.drawable.icon_clock_05; }
    },
    SIX{
        public int getIconResource() { return R.drawable.icon_clock_06; }
    },
    SEVEN{
        public int getIconResource() { return R.drawable.icon_clock_07; }
    },
    EIGHT{
        public int getIconResource() { return R.drawable.icon_clock_08; }
    },
    NINE{
        public int getIconResource() { return R.drawable.icon_clock_09; }
    },
    TEN{
        public int getIconResource() { return R.drawable.icon_clock_10; }
    },
    ELEVEN{
        public int getIconResource() { return R.drawable.icon_clock_11; }
    },
    TWELVE{
        public int getIconResource() { return R.drawable.icon_clock_12; }
    };

    /**
     * Each constant overrides this, so a new constant must also supply its own drawable or the
     * enum will not compile.
     */
    public abstract int getIconResource();

    /**
     * Matches whole strings only, with no trimming or parsing. For example, "14:00" gives TWO,
     * while "14:30", "2:00" or " 14:00" all fall through to BLANK.
     */
    public static HourlyIcon translateFromTimeString(String timeStr) {
        if (timeStr == null) {
            return BLANK;
        } else if (timeStr.equalsIgnoreCase("01:00") || timeStr.equalsIgnoreCase("13:00")) {
            return ONE;
        } else if (timeStr.equalsIgnoreCase("02:00") || timeStr.equalsIgnoreCase("14:00")) {
            return TWO;
        } else if (timeStr.equalsIgnoreCase("03:00") || timeStr.equalsIgnoreCase("15:00")) {
            return THREE;
        } else if (timeStr.equalsIgnoreCase("04:00") || timeStr.equalsIgnoreCase("16:00")) {
            return FOUR;
        } else if (timeStr.equalsIgnoreCase("05:00") || timeStr.equalsIgnoreCase("17:00")) {
            return FIVE;
        } else if (timeStr.equalsIgnoreCase("06:00") || timeStr.equalsIgnoreCase("18:00")) {
            return SIX;
        } else if (timeStr.equalsIgnoreCase("07:00") || timeStr.equalsIgnoreCase("19:00")) {
            return SEVEN;
        } else if (timeStr.equalsIgnoreCase("08:00") || timeStr.equalsIgnoreCase("20:00")) {
            return EIGHT;
        } else if (timeStr.equalsIgnoreCase("09:00") || timeStr.equalsIgnoreCase("21:00")) {
            return NINE;
        } else if (timeStr.equalsIgnoreCase("10:00") || timeStr.equalsIgnoreCase("22:00")) {
            return TEN;
        } else if (timeStr.equalsIgnoreCase("11:00") || timeStr.equalsIgnoreCase("23:00")) {
            return ELEVEN;
        } else if (timeStr.equalsIgnoreCase("12:00") || timeStr.equalsIgnoreCase("00:00")) {
            return TWELVE;
        } else {
            return BLANK;
        }
    }

}

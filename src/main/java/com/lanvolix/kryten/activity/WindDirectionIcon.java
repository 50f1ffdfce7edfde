/*
 * Maps a compass direction code to a wind-direction icon and its drawable resource id.
 * translateFromDirectionString picks the constant, and each constant returns its own drawable.
 */
package com.lanvolix.kryten.activity;

import com.lanvolix.kryten.R;

public enum WindDirectionIcon{

    /**
     * Fallback for null or unrecognised input, so the caller still gets a drawable id.
     */
    BLANK{
        public int getIconResource() { return R.drawable.transparent; }
    },
    N{
        public int getIconResource() { return R.drawable.icon_wind_n; }
    },
    NE{
        public int getIconResource() { return R.drawable.icon_wind_ne; }
    },
    E{
        public int getIconResource() { return R.drawable.icon_wind_e; }
    },
    SE{
        public int getIconResource() { return R.drawable.icon_wind_se; }
    },
    S{
        public int getIconResource() { return R.drawable.icon_wind_s; }
    },
    SW{
        public int getIconResource() { return R.drawable.icon_wind_sw; }
    },
    W{
        public int getIconResource() { return R.drawable.icon_wind_w; }
    },
    NW{
        public int getIconResource() { return R.drawable.icon_wind_nw; }
    };

    public abstract int getIconResource();

    /**
     * Only the eight two-letter-or-less codes match, case-insensitively. For example, "ne" gives
     * NE, while "NNE" or "N " give BLANK.
     */
    public static WindDirectionIcon translateFromDirectionString(String dirStr) {
        if (dirStr == null) {
            return BLANK;
        } else if (dirStr.equalsIgnoreCase("N")) {
            return N;
        } else if (dirStr.equalsIgnoreCase("NE")) {
            return NE;
        } else if (dirStr.equalsIgnoreCase("E")) {
            return E;
        } else if (dirStr.equalsIgnoreCase("SE")) {
            return SE;
        } else if (dirStr.equalsIgnoreCase("S")) {
            return S;
        } else if (dirStr.equalsIgnoreCase("SW")) {
            return SW;
        } else if (dirStr.equalsIgnoreCase("W")) {
            return W;
        } else if (dirStr.equalsIgnoreCase("NW")) {
            return NW;
        } else {
            return BLANK;
        }
    }

}

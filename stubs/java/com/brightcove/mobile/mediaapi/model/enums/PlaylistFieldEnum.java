// Stand-in for the Brightcove Media API SDK (com.brightcove.mobile.mediaapi, in no registry): PlaylistFieldEnum.
package com.brightcove.mobile.mediaapi.model.enums;

import java.util.EnumSet;

public enum PlaylistFieldEnum {
    ID, NAME, VIDEOIDS;

    public static EnumSet<PlaylistFieldEnum> createFullEnumSet() {
        return EnumSet.allOf(PlaylistFieldEnum.class);
    }
}

// Stand-in for the Brightcove Media API SDK (com.brightcove.mobile.mediaapi, in no registry): VideoFieldEnum.
package com.brightcove.mobile.mediaapi.model.enums;

import java.util.EnumSet;

public enum VideoFieldEnum {
    ID, NAME, FLVURL;

    public static EnumSet<VideoFieldEnum> createFullEnumSet() {
        return EnumSet.allOf(VideoFieldEnum.class);
    }
}

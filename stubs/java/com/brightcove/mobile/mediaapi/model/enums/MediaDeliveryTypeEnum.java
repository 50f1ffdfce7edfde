// Stand-in for the Brightcove Media API SDK (com.brightcove.mobile.mediaapi, in no registry): MediaDeliveryTypeEnum.
package com.brightcove.mobile.mediaapi.model.enums;

public enum MediaDeliveryTypeEnum {
    DEFAULT, HTTP
}

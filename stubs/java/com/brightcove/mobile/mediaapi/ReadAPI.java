// Stand-in for the Brightcove Media API SDK (com.brightcove.mobile.mediaapi, old vendor jar in no registry): read calls answered locally, one video a playlist.
package com.brightcove.mobile.mediaapi;

import com.brightcove.mobile.mediaapi.model.Playlist;
import com.brightcove.mobile.mediaapi.model.Video;
import com.brightcove.mobile.mediaapi.model.enums.MediaDeliveryTypeEnum;
import com.brightcove.mobile.mediaapi.model.enums.PlaylistFieldEnum;
import com.brightcove.mobile.mediaapi.model.enums.VideoFieldEnum;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class ReadAPI {
    private final String readToken;
    private MediaDeliveryTypeEnum mediaDeliveryType = MediaDeliveryTypeEnum.DEFAULT;

    public ReadAPI(String readToken) {
        this.readToken = readToken;
    }

    public void setMediaDeliveryType(MediaDeliveryTypeEnum type) {
        mediaDeliveryType = type;
    }

    /**
     * Unlike the SDK, which queries the Media API server, these read calls build results locally
     * and ignore the token and field sets.
     */
    public Video findVideoById(long videoId, EnumSet<VideoFieldEnum> videoFields, Set<String> customFields) {
        String scheme = mediaDeliveryType == MediaDeliveryTypeEnum.HTTP ? "http" : "rtmp";
        return new Video(videoId, "Video " + videoId, scheme + "://localhost/media/" + videoId + ".flv");
    }

    public Playlist findPlaylistById(long playlistId, EnumSet<VideoFieldEnum> videoFields, Set<String> customFields,
                                     EnumSet<PlaylistFieldEnum> playlistFields) {
        return new Playlist(playlistId, Collections.singletonList(playlistId));
    }
}

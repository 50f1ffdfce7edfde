/*
 * Jackson creates a playlist from JSON through create, reading id, name, filterTags and videos,
 * and returns the value implementation that holds them.
 */
package com.lanvolix.kryten.service.dto.brightcove;

import com.brightcove.player.model.Video;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public abstract class BrightcovePlaylistDto {

  @JsonCreator
  public static BrightcovePlaylistDto create(@JsonProperty("id") long id,
      @JsonProperty("name") String name,
      @JsonProperty("filterTags") List<String> filterTags,
      @JsonProperty("videos") List<Video> videos) {
    // A missing id becomes 0 by default because it is a primitive long, while null strings or
    // lists fail in the value constructor.
    return new BrightcovePlaylistDtoValue(id, name, filterTags, videos);
  }

  public abstract List<String> getFilterTags();

  public abstract long getId();

  public abstract String getName();

  public abstract List<Video> getVideos();

}

/*
 * Jackson builds a playlist wrapper from JSON through the create factory, which maps the items
 * array to playlist DTOs and returns the value implementation.
 */
package com.lanvolix.kryten.service.dto.brightcove;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public abstract class BrightcoveDataDto {

  @JsonCreator
  public static BrightcoveDataDto create(
      @JsonProperty("items") List<BrightcovePlaylistDto> items) {
    return new BrightcoveDataDtoValue(items);
  }

  public abstract List<BrightcovePlaylistDto> getPlaylistDtos();

}

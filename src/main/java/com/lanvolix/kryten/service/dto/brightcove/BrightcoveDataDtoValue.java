/*
 * Immutable value that holds the playlist list and bases its equality, hash and string form on
 * that list alone.
 */
package com.lanvolix.kryten.service.dto.brightcove;

import java.util.List;

final class BrightcoveDataDtoValue extends BrightcoveDataDto {

  private final List<BrightcovePlaylistDto> playlistDtos;

  BrightcoveDataDtoValue(List<BrightcovePlaylistDto> playlistDtos) {
    // Jackson passes null when the items array is absent, so such input fails here instead of
    // producing a wrapper.
    if (playlistDtos == null) {
      throw new NullPointerException("Null playlistDtos");
    }
    this.playlistDtos = playlistDtos;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any BrightcoveDataDto is accepted and compared through its getter, so another subclass with
    // an equal list is also equal.
    if (o instanceof BrightcoveDataDto) {
      BrightcoveDataDto that = (BrightcoveDataDto) o;
      return this.playlistDtos.equals(that.getPlaylistDtos());
    }
    return false;
  }

  @Override
  public List<BrightcovePlaylistDto> getPlaylistDtos() {
    return playlistDtos;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= playlistDtos.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "BrightcoveDataDto{"
        + "playlistDtos=" + playlistDtos
        + "}";
  }

}

/*
 * Immutable playlist value whose constructor rejects a null name, tag list or video list.
 * Equality, hash and string form cover all four fields.
 */
package com.lanvolix.kryten.service.dto.brightcove;

import com.brightcove.player.model.Video;

import java.util.List;

final class BrightcovePlaylistDtoValue extends BrightcovePlaylistDto {

  private final long id;
  private final String name;
  private final List<String> filterTags;
  private final List<Video> videos;

  BrightcovePlaylistDtoValue(
      long id,
      String name,
      List<String> filterTags,
      List<Video> videos) {
    this.id = id;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (filterTags == null) {
      throw new NullPointerException("Null filterTags");
    }
    this.filterTags = filterTags;
    if (videos == null) {
      throw new NullPointerException("Null videos");
    }
    this.videos = videos;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BrightcovePlaylistDto) {
      BrightcovePlaylistDto that = (BrightcovePlaylistDto) o;
      // Compares field by field against any BrightcovePlaylistDto through its getters, with id
      // compared as a primitive.
      return (this.id == that.getId())
          && (this.name.equals(that.getName()))
          && (this.filterTags.equals(that.getFilterTags()))
          && (this.videos.equals(that.getVideos()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XORing that field's hash, so the
    // field order affects the result.
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit id into 32 bits by XORing its high and low halves. For example, id 1 gives
    // 1, and id 2^32 also gives 1.
    h$ ^= (int) ((this.id >>> 32) ^ this.id);
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.filterTags.hashCode();
    h$ *= 1000003;
    h$ ^= this.videos.hashCode();
    return h$;
  }

  @Override
  public List<String> getFilterTags() {
    return filterTags;
  }

  @Override
  public long getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public List<Video> getVideos() {
    return videos;
  }

  @Override
  public String toString() {
    return "BrightcovePlaylistDto{"
        + "id=" + id
        + ", name=" + name
        + ", filterTags=" + filterTags
        + ", videos=" + videos
        + "}";
  }

}

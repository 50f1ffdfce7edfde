/*
 * Immutable value holder behind Category, storing a rich-text message, icon, title and section
 * list exactly as given, with none of them required to be non-null. Equality and hashing cover all
 * four fields, so a Category from another implementation with equal values compares equal.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

final class CommuteForecastCategoryDtoImpl extends Category {
  private final RichText message;
  private final String icon;
  private final String title;
  private final List<Section> sections;

  CommuteForecastCategoryDtoImpl(
      RichText message, String icon, String title, List<Section> sections) {
    this.message = message;
    this.icon = icon;
    this.title = title;
    this.sections = sections;
  }

  @Override
  public RichText getMessage() {
    return message;
  }

  @Override
  public String getIcon() {
    return icon;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public List<Section> getSections() {
    return sections;
  }

  @Override
  public String toString() {
    return "Category{"
        + "message="
        + message
        + ", "
        + "icon="
        + icon
        + ", "
        + "title="
        + title
        + ", "
        + "sections="
        + sections
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters, so this is equal to any Category
    // implementation holding the same values.
    if (o instanceof Category) {
      Category that = (Category) o;
      // A null field matches only a null getter, and sections compare element by element in list
      // order.
      return ((this.message == null) ? (that.getMessage() == null) : this.message.equals(that.getMessage()))
          && ((this.icon == null) ? (that.getIcon() == null) : this.icon.equals(that.getIcon()))
          && ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
          && ((this.sections == null) ? (that.getSections() == null) : this.sections.equals(that.getSections()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next field's hash, with null counting
    // as 0. Int overflow wraps, and field order matters, so swapping the icon and title values
    // changes the hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (message == null) ? 0 : message.hashCode();
    h$ *= 1000003;
    h$ ^= (icon == null) ? 0 : icon.hashCode();
    h$ *= 1000003;
    h$ ^= (title == null) ? 0 : title.hashCode();
    h$ *= 1000003;
    h$ ^= (sections == null) ? 0 : sections.hashCode();
    return h$;
  }

}

/*
 * Shortcut entry with an id, a full and a short title, and an icon key, built by Jackson through
 * the annotated four-argument constructor. Every field can be replaced through a setter, but the
 * constructor and all setters reject null. getIconRes turns the icon key into a drawable resource
 * id for display.
 */
package com.lanvolix.kryten.model;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanvolix.kryten.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class Shortcut {

    /**
     * These key constants name both the field annotations and the creator parameters, so renaming
     * one changes the JSON key in both places at once.
     */
    public static final String PROPERTY_ID = "id";

    public static final String PROPERTY_TITLE = "title";

    public static final String PROPERTY_SHORT_TITLE = "shortTitle";

    public static final String PROPERTY_ICON = "icon";

    /**
     * The companion holds no state or methods.
     */
    public static final ShortcutCompanion Companion = new ShortcutCompanion(null);
    @JsonProperty(PROPERTY_ID)
    private String id;
    @JsonProperty(PROPERTY_TITLE)
    private String title;
    @JsonProperty(PROPERTY_SHORT_TITLE)
    private String shortTitle;
    @JsonProperty(PROPERTY_ICON)
    private String icon;

  /**
   * Jackson calls this constructor with the four JSON values; a missing or null property reaches
   * the null checks below and makes construction throw.
   */
  @JsonCreator
    public Shortcut(@JsonProperty(PROPERTY_ID) String id, @JsonProperty(PROPERTY_TITLE) String title,
          @JsonProperty(PROPERTY_SHORT_TITLE) String shortTitle, @JsonProperty(PROPERTY_ICON) String icon) {
        // Intrinsics.checkNotNullParameter throws on null, which is what keeps every field
        // non-null for getIconRes and toString.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(shortTitle, "shortTitle");
        Intrinsics.checkNotNullParameter(icon, "icon");
        this.id = id;
        this.title = title;
        this.shortTitle = shortTitle;
        this.icon = icon;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final int getIconRes() {
        // Matching is exact and case-sensitive on the stored key, e.g. "ic_shortcut_radar" gives
        // R.drawable.ic_shortcut_radar while "IC_SHORTCUT_RADAR" falls to the default.
        switch (this.icon) {
            case "ic_shortcut_hourly":
                return R.drawable.ic_shortcut_hourly;
            case "ic_shortcut_tradie":
                return R.drawable.ic_shortcut_tradie;
            case "ic_shortcut_laundry":
                return R.drawable.ic_shortcut_laundry;
            case "ic_shortcut_3_day":
                return R.drawable.ic_shortcut_3_day;
            case "ic_shortcut_radar":
                return R.drawable.ic_shortcut_radar;
            case "ic_shortcut_tides":
                return R.drawable.ic_shortcut_tides;
            case "ic_shortcut_video":
                return R.drawable.ic_shortcut_video;
            case "ic_shortcut_pet":
                return R.drawable.ic_shortcut_pet;
            case "ic_shortcut_sup":
                return R.drawable.ic_shortcut_sup;
            case "ic_shortcut_commute":
                return R.drawable.ic_shortcut_commute;
            case "ic_shortcut_current":
                return R.drawable.ic_shortcut_current;
            case "ic_shortcut_fire":
                return R.drawable.ic_shortcut_fire;
            case "ic_shortcut_huts":
                return R.drawable.ic_shortcut_huts;
            case "ic_shortcut_sun_moon":
                return R.drawable.ic_shortcut_sun_moon;
            case "ic_shortcut_traffic":
                return R.drawable.ic_shortcut_traffic;
            default:
                break;
        }

        // Any unrecognised key, including an empty one, shows the three-day icon, the same
        // drawable as "ic_shortcut_3_day".
        return R.drawable.ic_shortcut_3_day;
    }

    public final String getId() {
        return this.id;
    }

    public final String getShortTitle() {
        return this.shortTitle;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setIcon(String icon) {
        // Setters apply the same non-null rule as the constructor, so a null cannot slip in after
        // creation.
        Intrinsics.checkNotNullParameter(icon, "<set-?>");
        this.icon = icon;
    }

    public final void setId(String id) {
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final void setShortTitle(String shortTitle) {
        Intrinsics.checkNotNullParameter(shortTitle, "<set-?>");
        this.shortTitle = shortTitle;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    @Override
    public String toString() {
        // Produces e.g. {id=a, title=Radar, shortTitle=Rdr, icon=ic_shortcut_radar}.
        return "{id=" + this.id + ", title=" + this.title + ", shortTitle=" + this.shortTitle + ", icon=" + this.icon + "}";
    }

    public static final class ShortcutCompanion {
        /**
         * The marker argument is ignored; this only forwards to the private constructor.
         */
        public ShortcutCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private ShortcutCompanion() {
        }
    }
}

/*
 * Models a commute forecast module as a tree of value types: Data holds an attribution, a link and
 * categories; each Category holds a tab and section groups; groups hold sections, and sections
 * hold subtitles. Each type writes its fields to a Parcel in a fixed order, and its nested Creator
 * reads them back in exactly that order. Nullable nested objects and lists are preceded by a 0/1
 * presence flag, and lists also by their size. CategorySection, SectionHeading and SectionDivider
 * implement ListItem, giving a view type plus identity and content checks for list display.
 * CommuteCategoryTab is an enum bound to JSON keys through JsonProperty and parcelled by ordinal.
 */
package com.lanvolix.kryten.model.module

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import com.lanvolix.kryten.R
import app.list.ListItem

/**
 * Module subclass whose payload is Data; the Parcel constructor hands reading to Module, and
 * CommuteForecastCreator below builds instances through it.
 */
class CommuteForecast : Module<CommuteForecast.Data> {
    constructor(data: Data) : super(data)
    constructor(parcel: Parcel) : super(parcel)

    /**
     * Payload of the module; name and tag are private and take part only in parcelling, equals,
     * hashCode and toString.
     */
    class Data(
        val attribution: GenericModule.Markdown?,
        private val name: String?,
        private val tag: String?,
        val title: String?,
        val link: Link?,
        val categories: List<Category>?
    ) : Parcelable {
        class DataCreator : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // Arguments are read in the order writeToParcel wrote them: flag and attribution,
                // name, tag, title, flag and link, then flag, size and categories. For example, a
                // Data with only a title set is read as 0, null, null, "title", 0, 0, giving
                // attribution, link and categories as null.
                return Data(
                    // Attribution
                    parcel.takeIf { it.readInt() != 0 }
                        ?.let { GenericModule.Markdown.CREATOR.createFromParcel(it) },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    // Link
                    parcel.takeIf { it.readInt() != 0 }
                        ?.let { Link.CREATOR.createFromParcel(it) },
                    // Categories
                    parcel.takeIf { it.readInt() != 0 }
                        ?.let { inParcel ->
                            val size = inParcel.readInt()
                            // The list is presized from the size read just before it; a negative
                            // size read from a corrupt parcel makes the ArrayList constructor
                            // throw.
                            ArrayList<Category>(size).apply {
                                for (i in 0 until size)
                                    add(Category.CREATOR.createFromParcel(inParcel))
                            }
                        }
                )
            }

            /**
             * Gives the framework an empty typed array for bulk Data reads.
             */
            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        // Each nullable nested value is written as a 0 flag when null, or a 1 flag followed by its
        // content, so the reader can tell null apart from content.
        override fun writeToParcel(outParcel: Parcel, flags: Int) {
            // Attribution
            if (attribution == null) {
                outParcel.writeInt(0)
            } else {
                outParcel.writeInt(1)
                attribution.writeToParcel(outParcel, flags)
            }

            outParcel.writeString(name)
            outParcel.writeString(tag)
            outParcel.writeString(title)

            // Link
            if (link == null) {
                outParcel.writeInt(0)
            } else {
                outParcel.writeInt(1)
                link.writeToParcel(outParcel, flags)
            }

            // Categories
            if (categories == null) {
                outParcel.writeInt(0)
            } else {
                outParcel.writeInt(1)
                // The size goes before the elements so the reader knows how many to read; an empty
                // list writes 1 then 0 and reads back as an empty list, not null.
                outParcel.writeInt(categories.size)
                categories.forEach { it.writeToParcel(outParcel, flags) }
            }
        }

        // Compares all six fields, private ones included; the categories lists are compared
        // element by element through Category.equals.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            if (attribution != other.attribution) return false
            if (name != other.name) return false
            if (tag != other.tag) return false
            if (title != other.title) return false
            if (link != other.link) return false
            if (categories != other.categories) return false

            return true
        }

        override fun hashCode(): Int {
            // Standard 31-multiplier hash over the same fields equals uses, with null fields
            // contributing 0, so equal Data give equal hashes.
            var result = attribution?.hashCode() ?: 0
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (tag?.hashCode() ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (link?.hashCode() ?: 0)
            result = 31 * result + (categories?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "Data(attribution=$attribution, name=$name, tag=$tag, title=$title, link=$link, categories=$categories)"

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
             * machinery looks for a Creator.
             */
            @JvmField
            val CREATOR = CommuteForecast.Data.DataCreator()
        }
    }

    /**
     * Link to show with the forecast; url and label are non-null and target may be null.
     */
    class Link(val url: String, val label: String, private val target: String?) : Parcelable {
        class LinkCreator : Parcelable.Creator<Link> {
            /**
             * The non-null assertions hold for parcels written by writeToParcel, since url and
             * label can never be null there; a parcel holding null in those slots throws here.
             */
            override fun createFromParcel(parcel: Parcel): Link {
                return Link(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Link?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(outParcel: Parcel, flags: Int) {
            outParcel.writeString(url)
            outParcel.writeString(label)
            outParcel.writeString(target)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Link) return false

            if (url != other.url) return false
            if (label != other.label) return false
            if (target != other.target) return false

            return true
        }

        override fun hashCode(): Int {
            var result = url.hashCode()
            result = 31 * result + label.hashCode()
            result = 31 * result + (target?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String = "Link(url=$url, label=$label, target=$target)"

        companion object {
            @JvmField
            val CREATOR = LinkCreator()
        }
    }

    /**
     * One category of the forecast, tied to a tab; message is mutable and is included in equals
     * and hashCode, so changing it also changes both results.
     */
    class Category(
        var message: GenericModule.Markdown?,
        val tab: CommuteCategoryTab,
        val title: String?,
        val sectionGroups: List<CategorySectionGroup>?
    ) : Parcelable {
        class CategoryCreator : Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel): Category {
                // Reads flag and message, the tab as its ordinal, title, then flag, size and
                // section groups, matching writeToParcel field for field.
                return Category(
                    parcel.takeIf { it.readInt() != 0 }
                        ?.let { GenericModule.Markdown.CREATOR.createFromParcel(it) },
                    CommuteCategoryTab.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.takeIf { it.readInt() != 0 }?.let { inParcel ->
                        val size = inParcel.readInt()
                        ArrayList<CategorySectionGroup>(size).apply {
                            for (i in 0 until size)
                                add(CategorySectionGroup.CREATOR.createFromParcel(inParcel))
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(outParcel: Parcel, flags: Int) {
            // Message
            if (message == null) {
                outParcel.writeInt(0)
            } else {
                outParcel.writeInt(1)
                // The non-null assertion is needed because message is a var, so Kotlin cannot
                // smart-cast it after the null check.
                message!!.writeToParcel(outParcel, flags)
            }

            // The tab writes only its ordinal; CommuteCategoryTab.CREATOR reads it back in
            // createFromParcel.
            tab.writeToParcel(outParcel, flags)
            outParcel.writeString(title)

            // Section Groups
            if (sectionGroups == null) {
                outParcel.writeInt(0)
            } else {
                outParcel.writeInt(1)
                outParcel.writeInt(sectionGroups.size)
                sectionGroups.forEach { it.writeToParcel(outParcel, flags) }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Category) return false

            if (message != other.message) return false
            if (tab != other.tab) return false
            if (title != other.title) return false
            if (sectionGroups != other.sectionGroups) return false

            return true
        }

        override fun hashCode(): Int {
            var result = message?.hashCode() ?: 0
            result = 31 * result + tab.hashCode()
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (sectionGroups?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "Category(message=$message, tab=$tab, title=$title, sectionGroups=$sectionGroups)"

        companion object {
            @JvmField
            val CREATOR = CategoryCreator()
        }
    }

    /**
     * Titled group of sections inside a category; both fields may be null and the sections list
     * uses the same flag and size layout as the other lists.
     */
    class CategorySectionGroup(val title: String?, val sections: List<CategorySection>?) :
        Parcelable {
        class CategorySectionGroupCreator : Parcelable.Creator<CategorySectionGroup> {
            override fun createFromParcel(parcel: Parcel): CategorySectionGroup {
                // Title comes first, then the presence flag, and only when the flag is nonzero the
                // size and that many sections.
                return CategorySectionGroup(parcel.readString(),
                    parcel.takeIf { it.readInt() != 0 }?.let { inParcel ->
                        val size = inParcel.readInt()
                        ArrayList<CategorySection>(size).apply {
                            for (i in 0 until size)
                                add(CategorySection.CREATOR.createFromParcel(inParcel))
                        }
                    })
            }

            override fun newArray(size: Int): Array<CategorySectionGroup?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CategorySectionGroup) return false

            if (title != other.title) return false
            if (sections != other.sections) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (sections?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "CategorySectionGroup(title=$title, sections=$sections)"

        override fun writeToParcel(outParcel: Parcel, flags: Int) {
            outParcel.writeString(title)

            if (sections == null) {
                outParcel.writeInt(0)
            } else {
                outParcel.writeInt(1)
                outParcel.writeInt(sections.size)
                sections.forEach { section -> section.writeToParcel(outParcel, flags) }
            }
        }

        companion object {
            @JvmField
            val CREATOR = CategorySectionGroupCreator()
        }
    }

    /**
     * Row in a category's list; it is both parcelled and shown as a ListItem, and timeOffset and
     * longMessage are private, used only in parcelling, equals and hashCode.
     */
    class CategorySection(
        val title: String?,
        val subtitles: List<CategorySectionSubtitle>?,
        private val timeOffset: Int?,
        private val longMessage: String?
    ) : ListItem,
        Parcelable {
        /**
         * View type under which list code picks the section layout for this row.
         */
        override val viewType: Int = R.id.itemType_commuteForecast_section

        class CategorySectionCreator : Parcelable.Creator<CategorySection> {
            override fun createFromParcel(parcel: Parcel): CategorySection {
                return CategorySection(
                    parcel.readString(),
                    parcel.takeIf { it.readInt() != 0 }?.let { inParcel ->
                        val size = inParcel.readInt()
                        ArrayList<CategorySectionSubtitle>(size).apply {
                            for (i in 0 until size)
                                add(CategorySectionSubtitle.CREATOR.createFromParcel(inParcel))
                        }
                    },
                    parcel.takeIf { it.readInt() != 0 }?.readInt(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<CategorySection?> = arrayOfNulls(size)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CategorySection) return false

            if (title != other.title) return false
            if (subtitles != other.subtitles) return false
            if (timeOffset != other.timeOffset) return false
            if (longMessage != other.longMessage) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (subtitles?.hashCode() ?: 0)
            result = 31 * result + (timeOffset?.hashCode() ?: 0)
            result = 31 * result + (longMessage?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String = "CategorySection(title=$title, subtitle=$subtitles, timeOffset=$timeOffset, longMessage=$longMessage)"

        override fun describeContents(): Int = 0

        override fun writeToParcel(outParcel: Parcel, flags: Int) {
            outParcel.writeString(title)

            if (subtitles == null) {
                outParcel.writeInt(0)
            } else {
                outParcel.writeInt(1)
                outParcel.writeInt(subtitles.size)
                subtitles.forEach { it.writeToParcel(outParcel, flags) }
            }

            if (timeOffset == null) {
                outParcel.writeInt(0)
            } else {
                outParcel.writeInt(1)
                // The nullable Int is written as a plain int after the 1 flag; smart cast works
                // here because timeOffset is a val.
                outParcel.writeInt(timeOffset)
            }

            outParcel.writeString(longMessage)
        }

        /**
         * Identity rests on the title alone; a section with a null title never counts as the same
         * item as any other, not even one equal to it.
         */
        override fun areItemsTheSame(that: ListItem): Boolean =
            that is CategorySection && this.title != null && this.title == that.title

        // Same item with the same subtitle texts, null texts counting as empty
        override fun areContentsTheSame(that: ListItem): Boolean {
            // The type check comes before areItemsTheSame so the later cast use of that.subtitles
            // is valid.
            if (that !is CategorySection) return false
            if (!areItemsTheSame(that)) return false

            // A null subtitle list is treated as empty here, so null and an empty list compare
            // equal in this check even though equals tells them apart.
            val thatSubtitles = that.subtitles ?: emptyList()

            // The sizes are checked first so the indexed lookup into thatSubtitles below stays in
            // bounds.
            if ((this.subtitles ?: emptyList()).size != thatSubtitles.size) return false

            // Only text is compared and state is ignored: subtitles ("late", "5 min") and ("ok",
            // "5 min") count as the same content.
            this.subtitles?.forEachIndexed { i, subtitle ->
                val thisText = subtitle.text ?: ""
                val thatText = thatSubtitles[i].text ?: ""

                // Because forEachIndexed is inline, this return leaves areContentsTheSame itself,
                // not just the lambda.
                if (thisText != thatText) return false
            }

            return true
        }

        companion object {
            @JvmField
            val CREATOR = CategorySectionCreator()
        }
    }

    /**
     * Heading row in the list, identified by headingId, with a title that must not be null.
     */
    class SectionHeading(private val headingId: Int, val title: String) : ListItem, Parcelable {
        override val viewType: Int
            get() = R.id.itemType_commuteForecast_heading

        class SectionHeadingCreator : Parcelable.Creator<SectionHeading> {
            /**
             * Reads the id and then the title, in the order writeToParcel writes them; a null
             * title slot throws on the assertion.
             */
            override fun createFromParcel(parcel: Parcel): SectionHeading =
                SectionHeading(parcel.readInt(), parcel.readString()!!)

            override fun newArray(size: Int): Array<SectionHeading?> = arrayOfNulls(size)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SectionHeading) return false

            if (headingId != other.headingId) return false
            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            var result = headingId.hashCode()
            result = 31 * result + title.hashCode()
            return result
        }

        override fun toString(): String {
            return "SectionHeading(id=$headingId, title=$title)"
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(outParcel: Parcel, flags: Int) {
            outParcel.writeInt(headingId)
            outParcel.writeString(title)
        }

        /**
         * Identity comes from headingId only, so a heading whose title changes is still the same
         * item, and areContentsTheSame then reports the change.
         */
        override fun areItemsTheSame(that: ListItem): Boolean =
            that is SectionHeading && this.headingId == that.headingId

        override fun areContentsTheSame(that: ListItem): Boolean {
            if (that !is SectionHeading) return false
            if (!areItemsTheSame(that)) return false

            return this.title == that.title
        }

        companion object {
            @JvmField
            val CREATOR = SectionHeadingCreator()
        }
    }

    /**
     * Divider row in the list; it is not Parcelable, and equality and hash depend only on
     * sectionIndex.
     */
    class SectionDivider(private val sectionIndex: Int) : ListItem {
        override val viewType: Int
            get() = R.id.itemType_commuteForecast_divider

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SectionDivider) return false

            if (sectionIndex != other.sectionIndex) return false

            return true
        }

        override fun hashCode(): Int {
            return sectionIndex.hashCode()
        }

        override fun toString(): String = "SectionDivider(sectionIndex=$sectionIndex)"
    }

    /**
     * One subtitle line of a section: a state and a text, either of which may be null, written and
     * read in that order.
     */
    class CategorySectionSubtitle(val state: String?, val text: String?) : Parcelable {
        class CategorySectionSubtitleCreator : Parcelable.Creator<CategorySectionSubtitle> {
            override fun createFromParcel(parcel: Parcel): CategorySectionSubtitle =
                CategorySectionSubtitle(
                    parcel.readString(),
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<CategorySectionSubtitle?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CategorySectionSubtitle) return false

            if (state != other.state) return false
            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            var result = state?.hashCode() ?: 0
            result = 31 * result + (text?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String = "CategorySectionSubtitle(state=$state, text=$text)"

        override fun writeToParcel(outParcel: Parcel, flags: Int) {
            outParcel.writeString(state)
            outParcel.writeString(text)
        }

        companion object {
            @JvmField
            val CREATOR = CategorySectionSubtitleCreator()
        }
    }

    /**
     * Keep stops code shrinking from removing or renaming these constants, which Jackson resolves
     * by the JsonProperty keys.
     */
    @Keep
    enum class CommuteCategoryTab(
        val iconResId: Int,
        val selectedIconResId: Int,
        val defaultTitle: Int,
        val label: String,
        val analyticsItemName: String
    ) : Parcelable {
        /**
         * The JSON key matches label, while analyticsItemName can differ; for Walking below, the
         * JSON key is "walk-grade3" and the analytics name is "walking".
         */
        @JsonProperty("transit") Transit(
            R.drawable.ic_commute_transit,
            R.drawable.ic_commute_transit_selected,
            R.string.commuteCategory_transit,
            "transit",
            "transit"
        ),
        @JsonProperty("cycle") Cycle(
            R.drawable.ic_commute_cycle,
            R.drawable.ic_commute_cycle_selected,
            R.string.commuteCategory_cycle,
            "cycle",
            "cycling"
        ),
        @JsonProperty("walk-grade3") Walking(
            R.drawable.ic_commute_walk,
            R.drawable.ic_commute_walk_selected,
            R.string.commuteCategory_walk,
            "walk-grade3",
            "walking"
        ),
        @JsonProperty("car") Driving(
            R.drawable.ic_commute_motorist,
            R.drawable.ic_commute_motorist_selected,
            R.string.commuteCategory_car,
            "car",
            "driving"
        );

        // Parcels a tab by its ordinal
        private object TabParcelHelper {
            /**
             * Turns a parcelled ordinal back into a constant: Cycle is written as 1 and
             * values()[1] gives Cycle back. An int outside 0..3 throws an index exception, and
             * reordering the constants changes what each ordinal means.
             */
            fun readTab(parcel: Parcel): CommuteCategoryTab = values()[parcel.readInt()]

            /**
             * Declared as a member extension of the helper, so it can only be called inside a
             * scope where TabParcelHelper is the receiver.
             */
            fun CommuteCategoryTab.writeTab(parcel: Parcel, flags: Int) = parcel.writeInt(this.ordinal)
        }

        class TabCreator : Parcelable.Creator<CommuteCategoryTab> {
            override fun createFromParcel(parcel: Parcel): CommuteCategoryTab = TabParcelHelper.readTab(parcel)
            override fun newArray(size: Int): Array<CommuteCategoryTab?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(outParcel: Parcel, flags: Int) {
            // The with block brings writeTab into scope, and this@CommuteCategoryTab names the
            // enum constant rather than the helper object.
            with(TabParcelHelper) { this@CommuteCategoryTab.writeTab(outParcel, flags) }
        }

        companion object {
            @JvmField
            val CREATOR = TabCreator()
        }
    }

    /**
     * Creator for the whole module; it builds each instance through the Parcel constructor, which
     * hands reading to Module.
     */
    class CommuteForecastCreator : Parcelable.Creator<CommuteForecast> {
        override fun createFromParcel(parcel: Parcel): CommuteForecast =
            CommuteForecast(parcel)

        override fun newArray(size: Int): Array<CommuteForecast?> = arrayOfNulls(size)
    }

    /**
     * Reports this module's type to Module; getDataClass below gives the Data class that the type
     * parameter names.
     */
    override fun getType(): Module.ModuleType = Module.ModuleType.COMMUTE_FORECAST
    override fun getDataClass(): Class<Data> = CommuteForecast.Data::class.java

    companion object {
        /**
         * Static CREATOR field through which the Parcelable machinery rebuilds CommuteForecast
         * instances.
         */
        @JvmField
        val CREATOR = CommuteForecastCreator()
    }
}

/*
 * Holds a content payload (id, title, optional description, sections and optional footer) and
 * flattens it into an Android Parcel and back. Data contains Sections, and Sections hold Markdown
 * items grouped into paragraphs. Each level writes its own fields and hands nested items to their
 * own writeToParcel, and each nested Creator reads them back in the same order. A nullable nested
 * object is written as an int flag (0 for null, 1 for present) followed by the object, and a list
 * as its count followed by its elements. The outer GenericModule reports its type and data class
 * to Module.
 */
package com.lanvolix.kryten.model.module

import android.os.Parcel
import android.os.Parcelable

/**
 * Module carrying a GenericModule.Data payload; its parcel constructor is what
 * GenericModuleCreator calls.
 */
class GenericModule : Module<GenericModule.Data> {
    companion object {
        @JvmField
        val CREATOR = GenericModuleCreator()
    }

    /**
     * Equality and hash cover all five fields, and sections are compared as lists, so two Data
     * objects are equal only when every Section in order is equal by Section.equals.
     */
    class Data(
        var id: String,
        var title: String,
        var description: String?,
        val sections: List<Section>,
        var footer: Markdown?,
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            if (id != other.id) return false
            if (title != other.title) return false
            if (description != other.description) return false
            if (sections != other.sections) return false
            if (footer != other.footer) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + sections.hashCode()
            result = 31 * result + (footer?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Data(id=$id, title=$title, description=$description, sections=$sections, footer=$footer)"
        }

        /**
         * The order here is id, title, description, section count, each section, then the footer
         * flag and footer; DataCreator reads exactly this order. For example, two sections and no
         * footer write three strings, 2, two section blocks, then 0.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            out.writeString(title)
            out.writeString(description)
            out.writeInt(sections.size)
            sections.forEach { it.writeToParcel(out, flags) }
            // A local copy of the var property lets the null check smart-cast it.
            val footer = this.footer
            if (footer == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                footer.writeToParcel(out, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = DataCreator()
        }

        class DataCreator : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // id and title are read with !!, so a parcel holding null in either slot throws
                // NullPointerException; writeToParcel only writes non-null values there because
                // both fields are non-null.
                val id = parcel.readString()!!
                val title = parcel.readString()!!
                val description = parcel.readString()
                val size = parcel.readInt()
                // The list capacity is preset to the count written before the sections.
                val sections = ArrayList<Section>(size)
                repeat(size) {
                    sections.add(Section.CREATOR.createFromParcel(parcel))
                }
                // A flag of 0 means no footer; any other value means a Markdown block follows.
                val footer = if (parcel.readInt() == 0) null else Markdown.CREATOR.createFromParcel(parcel)
                return Data(
                    id,
                    title,
                    description,
                    sections,
                    footer
                )
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }

        }

    }

    /**
     * One content block: an optional header, an optional icon string, and paragraphs, where each
     * paragraph is a list of Markdown items.
     */
    class Section(
        var header: Markdown?,
        var icon: String?,
        var paragraphs: List<List<Markdown>>
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Section) return false

            if (header != other.header) return false
            if (icon != other.icon) return false
            if (paragraphs != other.paragraphs) return false

            return true
        }

        override fun hashCode(): Int {
            var result = header?.hashCode() ?: 0
            result = 31 * result + (icon?.hashCode() ?: 0)
            result = 31 * result + paragraphs.hashCode()
            return result
        }

        override fun toString(): String {
            return "Section(header=$header, icon=$icon, paragraphs=$paragraphs)"
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // A local copy of the var property lets the null check smart-cast it, as for the
            // footer in Data.
            val header = this.header
            if (header == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                header.writeToParcel(out, flags)
            }
            out.writeString(icon)
            val paragraphs = this.paragraphs
            // Paragraphs are nested counts: the outer count, then for each paragraph its own count
            // and its items. For example, [[a, b], [c]] writes 2, 2, a, b, 1, c.
            out.writeInt(paragraphs.size)
            paragraphs.forEach { paragraph ->
                out.writeInt(paragraph.size)
                paragraph.forEach { it.writeToParcel(out, flags) }
            }
        }


        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Section> = SectionCreator()
        }

        class SectionCreator : Parcelable.Creator<Section> {
            override fun createFromParcel(parcel: Parcel): Section {
                // Mirrors the header flag written first in writeToParcel: 0 gives null.
                val header = if (parcel.readInt() == 0) null else Markdown.CREATOR.createFromParcel(parcel)
                val icon = parcel.readString()
                val size = parcel.readInt()
                val paragraphs = ArrayList<List<Markdown>>(size)
                repeat(size) {
                    // A paragraph count of 0 still adds an empty list, so empty paragraphs survive
                    // the round trip.
                    val paragraphSize = parcel.readInt()
                    val paragraph = ArrayList<Markdown>(paragraphSize)
                    repeat(paragraphSize) {
                        paragraph.add(Markdown.CREATOR.createFromParcel(parcel))
                    }
                    paragraphs.add(paragraph)
                }
                return Section(
                    header,
                    icon,
                    paragraphs
                )
            }

            override fun newArray(size: Int): Array<Section?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * One styled item: text and image strings, with link and color defaulting to null when not
     * given.
     */
    class Markdown (
        var markdown: String?,
        var image: String?,
        var link: String? = null,
        var color: Int? = null
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Markdown) return false

            if (markdown != other.markdown) return false
            if (image != other.image) return false
            if (link != other.link) return false
            if (color != other.color) return false

            return true
        }

        override fun hashCode(): Int {
            var result = markdown?.hashCode() ?: 0
            result = 31 * result + (image?.hashCode() ?: 0)
            result = 31 * result + (link?.hashCode() ?: 0)
            result = 31 * result + (color?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Markdown(markdown=$markdown, image=$image, link=$link, color=$color)"
        }

        /**
         * The three nullable strings go straight to writeString, which accepts null; color, as a
         * nullable Int, needs an explicit flag.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(markdown)
            out.writeString(image)
            out.writeString(link)
            val color = this.color
            if (color == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(color)
            }
        }


        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Markdown> = MarkdownCreator()
        }

        class MarkdownCreator : Parcelable.Creator<Markdown> {
            override fun createFromParcel(parcel: Parcel): Markdown {
                // Arguments are evaluated left to right, which keeps the reads in write order; the
                // last argument reads the flag and, only when it is nonzero, the color.
                return Markdown(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<Markdown?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Builds the module from a parcel; used by GenericModuleCreator.
     */
    constructor(parcel: Parcel) : super(parcel)

    constructor(data: Data) : super(data)

    /**
     * Fixed type tag identifying this module kind.
     */
    override fun getType(): ModuleType = ModuleType.GENERIC_MODULE
    override fun getDataClass(): Class<Data> = Data::class.java

    /**
     * Creator referenced by the static CREATOR field; it rebuilds the module through the parcel
     * constructor.
     */
    class GenericModuleCreator : Parcelable.Creator<GenericModule> {
        override fun createFromParcel(parcel: Parcel): GenericModule {
            return GenericModule(parcel)
        }

        override fun newArray(size: Int): Array<GenericModule?> {
            return arrayOfNulls(size)
        }
    }

}

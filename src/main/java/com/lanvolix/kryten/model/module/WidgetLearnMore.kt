/*
 * Wraps a single hidden flag as module data, defaulting to visible. The flag is parceled as an
 * int, and any nonzero value reads back as true. WidgetLearnMore only reports its type and data
 * class to Module and rebuilds itself from a parcel.
 */
package com.lanvolix.kryten.model.module

import android.os.Parcel
import android.os.Parcelable

class WidgetLearnMore : Module<WidgetLearnMore.Data> {
    companion object {
        @JvmField
        val CREATOR = WidgetLearnMoreCreator()
    }

    class Data(
        var hidden: Boolean = false
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing javaClass means that a subclass instance never equals a plain Data.
            if (javaClass != other?.javaClass) return false


            if (hidden != (other as Data).hidden) return false

            return true
        }

        override fun hashCode(): Int {
            // Returns 1 or 0, which keeps the hash consistent with equals on the one field.
            return if (hidden) 1 else 0
        }

        override fun toString(): String {
            return "Data(hidden=$hidden)"
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Always writes exactly 1 or 0.
            out.writeInt(if (hidden == true) 1 else 0)
        }


        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = DataCreator()
        }

        class DataCreator : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // Any nonzero int becomes true, so the value round-trips from writeToParcel.
                return Data(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Parcel constructor used by WidgetLearnMoreCreator.
     */
    constructor(parcel: Parcel) : super(parcel)

    constructor(data: Data) : super(data)

    override fun getType(): ModuleType = ModuleType.WIDGET_LEARN_MORE
    override fun getDataClass(): Class<Data> = Data::class.java

    class WidgetLearnMoreCreator : Parcelable.Creator<WidgetLearnMore> {
        override fun createFromParcel(parcel: Parcel): WidgetLearnMore {
            return WidgetLearnMore(parcel)
        }

        override fun newArray(size: Int): Array<WidgetLearnMore?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Wraps a single NotificationErrorType state as module data, defaulting to NO_ERROR. The state is
 * parceled by writing the enum constant's name and reading it back with valueOf, so the parcel
 * depends on constant names rather than on their keys. NotificationError itself only reports its
 * type and data class to Module and rebuilds itself from a parcel.
 */
package com.lanvolix.kryten.model.module

import android.os.Parcel
import android.os.Parcelable

class NotificationError : Module<NotificationError.Data> {
    companion object {
        @JvmField
        val CREATOR = NotificationErrorCreator()
    }

    class Data(
        var state: NotificationErrorType = NotificationErrorType.NO_ERROR
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing javaClass means that a subclass instance is never equal to a plain Data.
            if (javaClass != other?.javaClass) return false

            other as Data

            if (state != other.state) return false

            return true
        }

        override fun hashCode(): Int {
            return state.hashCode()
        }

        override fun toString(): String {
            return "Data(state=$state)"
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes the constant's name, not its key field.
            out.writeString(state.name)
        }


        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = DataCreator()
        }

        class DataCreator : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // readString()!! throws on a null entry, and valueOf throws
                // IllegalArgumentException for a name that matches no constant.
                return Data(NotificationErrorType.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Parcel constructor used by NotificationErrorCreator.
     */
    constructor(parcel: Parcel) : super(parcel)

    constructor(data: Data) : super(data)

    override fun getType(): ModuleType = ModuleType.NOTIFICATION_ERROR
    override fun getDataClass(): Class<Data> = Data::class.java

    class NotificationErrorCreator : Parcelable.Creator<NotificationError> {
        override fun createFromParcel(parcel: Parcel): NotificationError {
            return NotificationError(parcel)
        }

        override fun newArray(size: Int): Array<NotificationError?> {
            return arrayOfNulls(size)
        }
    }

}

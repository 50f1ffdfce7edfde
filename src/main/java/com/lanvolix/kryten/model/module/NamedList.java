/*
 * Makes FireInfo parcelable. writeToParcel writes getDate() behind a null flag and then the
 * getZones() list, and CREATOR reads them back in that same order as the constructor's title and
 * values.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final
class NamedList extends FireInfo

{
   public static final Parcelable.Creator<NamedList> CREATOR = new Parcelable.Creator<NamedList>() {
      public NamedList createFromParcel(Parcel in)
      {
         return new NamedList(in.readInt() == 0
	                                      ? in.readString()
	                                      : null, in.readArrayList(FireWeatherModule.FireWeatherDay.class.getClassLoader()));
      }

      public NamedList[] newArray(int size)
      {
         return new NamedList[size];
      }
   };

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      // Flag 1 marks a null date and flag 0 a string that follows. CREATOR tests the flag the same
      // way before it reads the string, so both sides must change together.
      if (getDate() == null) {
         dest.writeInt(1);
      }
      else {
         dest.writeInt(0);
         dest.writeString(getDate());
      }
      dest.writeList(getZones());
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   NamedList(
      final String title,
      final List<FireWeatherModule.FireWeatherZone> values
   )
   {
      super(title, values);
   }
}

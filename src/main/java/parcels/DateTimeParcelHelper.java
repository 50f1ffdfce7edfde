package parcels;

import android.os.Parcel;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Writes a Joda DateTime into a Parcel and reads it back with the same instant and zone. A null
 * DateTime is written too and reads back as null.
 */
public class DateTimeParcelHelper {

    public static void writeDateTime(Parcel dest, DateTime dateTime) {
        if (dateTime == null) {
            dest.writeString(null);
            dest.writeLong(0L);
        } else {
            dest.writeString(dateTime.getZone().getID());
            dest.writeLong(dateTime.getMillis());
        }
    }

    public static DateTime readDateTime(Parcel in) {
        String zone = in.readString();
        long millis = in.readLong();
        return zone == null ? null : new DateTime(millis, DateTimeZone.forID(zone));
    }

    public void writeDateTime(DateTime dateTime, Parcel dest) {
        writeDateTime(dest, dateTime);
    }

    public void write(DateTime dateTime, Parcel dest) {
        writeDateTime(dest, dateTime);
    }

    public void toParcel(DateTime dateTime, Parcel dest) {
        writeDateTime(dest, dateTime);
    }

    public DateTime read(Parcel in) {
        return readDateTime(in);
    }

    public DateTime fromParcel(Parcel in) {
        return readDateTime(in);
    }
}

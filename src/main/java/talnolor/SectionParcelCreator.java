/*
 * Rebuilds a Section from a Parcel. It reads tagged fields in whatever order they appear until the
 * object's end offset and then passes them to the Section constructor. Field ids 2 to 13 each map
 * to one constructor argument: points, width, colour, z-index, three flags, start and end points,
 * joint type, segments and circles. Unknown ids are skipped rather than rejected, so a parcel may
 * hold fields this reader does not use. Any field missing from the parcel keeps its default.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class SectionParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // The defaults are zero for numbers, false for the three flags, and null for both points
        // and all lists.
        float width = 0.0f;
        int color = 0;
        ArrayList points = null;
        float zIndex = 0.0f;
        boolean visible = false;
        boolean geodesic = false;
        boolean clickable = false;
        Point startPoint = null;
        Point endPoint = null;
        int jointType = 0;
        ArrayList segments = null;
        ArrayList circles = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the field id is held in the lower 16 bits of the header
            switch ((char) header) {
                case 2:
                    // Lists are built with the element type's CREATOR, such as LatLng for points,
                    // Segment for segments and Circle for circles.
                    points = ParcelReader.createTypedList(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    width = ParcelReader.readFloat(parcel, header);
                    break;
                case 4:
                    color = ParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    zIndex = ParcelReader.readFloat(parcel, header);
                    break;
                case 6:
                    visible = ParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    geodesic = ParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    clickable = ParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    startPoint = ParcelReader.createParcelable(parcel, header, Point.CREATOR);
                    break;
                case 10:
                    endPoint = ParcelReader.createParcelable(parcel, header, Point.CREATOR);
                    break;
                case 11:
                    jointType = ParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    segments = ParcelReader.createTypedList(parcel, header, Segment.CREATOR);
                    break;
                case 13:
                    circles = ParcelReader.createTypedList(parcel, header, Circle.CREATOR);
                    break;
                default:
                    // Ids outside 2 to 13 go to ParcelReader's skip helper along with their
                    // header.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The end offset taken from the object header is checked once the loop has stopped.
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments are passed in field-id order, from 2 (points) through 13 (circles).
        return new Section(points, width, color, zIndex, visible, geodesic, clickable, startPoint, endPoint, jointType, segments, circles);
    }

    @Override
    public final Object[] newArray(int i) {
        // Builds an empty Section array of the requested length for reading Parcelable arrays.
        return new Section[i];
    }
}

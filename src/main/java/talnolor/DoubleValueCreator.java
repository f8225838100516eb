/*
 * Rebuilds a Circle from a Parcel by reading tagged fields until the object's end offset. Field 2
 * is the centre Coordinate, field 3 is the radius as a double, and any other field is skipped.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

public final class DoubleValueCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        Coordinate center = null;
        // If a field is absent, the centre stays null and the radius stays 0.0.
        double radius = 0.0d;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the field id is held in the lower 16 bits of the header
            char fieldId = (char) header;
            if (fieldId == 2) {
                center = ParcelReader.createParcelable(parcel, header, Coordinate.CREATOR);
            } else if (fieldId != 3) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                // The radius field is checked for 8 bytes, the size of one double, before it is
                // read.
                ParcelReader.ensureSize(parcel, header, 8);
                radius = parcel.readDouble();
            }
        }
        // The end offset taken from the object header is checked once the loop has stopped.
        ParcelReader.ensureAtEnd(parcel, end);
        return new Circle(center, radius);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Circle[i];
    }
}

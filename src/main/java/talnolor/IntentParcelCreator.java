/*
 * Rebuilds an IntentHolder from a Parcel written as a sequence of headed fields. Fields are read
 * until the end position from the outer header. Field 1 becomes the Intent and every other field
 * is skipped, and then the end position is checked.
 */
package talnolor;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentParcelCreator implements Parcelable.Creator<IntentHolder> {

    @Override
    public IntentHolder createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.readHeader(parcel);
        // Stays null when the parcel has no field 1.
        Intent aIntent = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id. For example, the
            // header 0x00100001 gives id 1.
            switch ((char) header) {
                case 1:
                    aIntent = ParcelFieldReader.readParcelable(parcel, header, Intent.CREATOR);
                    break;
                default:
                    ParcelFieldReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelFieldReader.checkEnd(parcel, end);
        return new IntentHolder(aIntent);
    }

    @Override
    public IntentHolder[] newArray(int size) {
        return new IntentHolder[size];
    }
}

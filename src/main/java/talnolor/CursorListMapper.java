/*
 * Turns each remaining row of a Cursor into an Entry and collects the entries in row order in a
 * list.
 */
package talnolor;

import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;

public final class CursorListMapper implements CursorQueries.Mapper {
    @Override
    public final Object apply(Object input) {
        Cursor cursor = (Cursor) input;
        ArrayList arrayList = new ArrayList();
        // Reading starts from the cursor's current position, so an empty or already exhausted
        // cursor gives an empty list; column 0 is never read.
        while (cursor.moveToNext()) {
            Entry.Builder builder = EntryFactory.create();
            builder.setName(cursor.getString(1));
            builder.setType(EntryType.fromInt(cursor.getInt(2)));
            String payload = cursor.getString(3);
            // Column 3 holds Base64 text decoded with default flags; a null column leaves the
            // payload null rather than empty.
            builder.payload = payload == null ? null : Base64.decode(payload, 0);
            arrayList.add(builder.build());
        }
        return arrayList;
    }
}

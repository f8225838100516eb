package talnolor;

import android.graphics.drawable.Drawable;

/** A contact picture and the id it is stored under (-1: not stored yet). */
public final class StorageDrawable {

    public final Drawable drawable;
    public final int storageId;

    public StorageDrawable(Drawable drawable, int storageId) {
        this.drawable = drawable;
        this.storageId = storageId;
    }
}

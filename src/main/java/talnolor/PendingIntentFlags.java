package talnolor;

import android.os.Build;

public final class PendingIntentFlags {

    /** The {@link android.app.PendingIntent} flag that should be added on API >= 31 if the Intent should be mutable */
    public static final int MUTABLE_FLAG = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 1 << 25 : 0);
}

/*
 * Holds the NotificationManager looked up from a Context. It also offers static pass-throughs that
 * report whether notifications are enabled and read the manager's importance value.
 */
package talnolor;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;

public final class NotificationManagerWrapper {

    static {
        new HashSet();
    }

    public final NotificationManager manager;

    public NotificationManagerWrapper(Context context) {
        // The service is looked up by the string name that Context.NOTIFICATION_SERVICE holds, and
        // the result is cast to NotificationManager.
        manager = (NotificationManager) context.getSystemService("notification");
    }

    public static final class NotificationManagerApi {

        public static boolean areNotificationsEnabled(NotificationManager notificationManager) {
            return notificationManager.areNotificationsEnabled();
        }

        public static int getImportance(NotificationManager notificationManager) {
            return notificationManager.getImportance();
        }
    }
}

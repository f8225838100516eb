/*
 * Holds the service interface, callback and component name that together identify one session;
 * pendingIntent is always null because the only constructor sets it so.
 */
package talnolor;

import android.app.PendingIntent;
import android.content.ComponentName;

public final class CustomTabsSession {
    public final PendingIntent pendingIntent;
    public final CustomTabsServiceApi pushHandle;
    public final CustomTabsCallbackStub subscriptionHandle;
    public final ComponentName componentName;

    public CustomTabsSession(CustomTabsServiceApi pushHandle, CustomTabsClientCallback subscriptionHandle, ComponentName componentName) {
        this.pushHandle = pushHandle;
        this.subscriptionHandle = subscriptionHandle;
        this.componentName = componentName;
        this.pendingIntent = null;
    }
}

/*
 * Turns an Android service binding into a Custom Tabs session. When the service connects, the
 * binder is resolved to a service interface, warmed up and asked for a new session. The session,
 * or null, then goes to the subclass through onSessionCreated. The context field must be set
 * before the binding completes, or the callback throws.
 */
package talnolor;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public abstract class CustomTabsServiceConnection implements ServiceConnection {
    public Context d;

    /**
     * Receives the session opened for the connected service, or null if none could be created.
     */
    public abstract void onSessionCreated(CustomTabsSession session);

    @Override  // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder service) {
        if (this.d != null) {
            int stubId = CustomTabsServiceApi.Stub.stubId;
            CustomTabsServiceApi asInterface;
            if (service == null) {
                asInterface = null;
            } else {
                // A same-process binder that already implements the interface is used directly;
                // any other binder is wrapped in a proxy that makes cross-process calls.
                IInterface iInterface = service.queryLocalInterface("android.support.customtabs.ICustomTabsService");
                if (iInterface == null || !(iInterface instanceof CustomTabsServiceApi)) {
                    asInterface = new CustomTabsServiceApi.Stub.Proxy(service);
                } else {
                    asInterface = (CustomTabsServiceApi) iInterface;
                }
            }

            // A failed warmup is ignored so a session is still requested.
            try {
                asInterface.warmup();
            } catch (RemoteException e) {
            }

            CustomTabsSession customTabsSession = null;
            CustomTabsCallback cb = new CustomTabsCallback();
            // If newSession returns false or the remote call fails, customTabsSession stays null
            // and onSessionCreated still runs.
            try {
                if (asInterface.newSession(cb)) {
                    customTabsSession = new CustomTabsSession(asInterface, cb, name);
                }
            } catch (RemoteException e) {
            }

            onSessionCreated(customTabsSession);
            return;
        }
        throw new IllegalStateException("Custom Tabs Service connected before an application" + "context has been provided.");
    }
}

/*
 * Receives push messages and registration tokens from Firebase and keeps the CPU awake with
 * partial wake locks while they are passed on. A message's data map goes to a PushMessageHandler,
 * whose success or error callback releases the message wake lock. A new token is saved and then
 * set through the PushRegistrationHandler singleton while the registration wake lock is held. Both
 * locks are created on first use and then reused by the same service instance.
 */
package de.talnolor.firebase.messaging;

import android.content.Context;
import android.os.BaseBundle;
import android.os.PowerManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import de.talnolor.app.LocaleUtils;
import de.talnolor.notification.messaging.PushMessageHandler;
import de.talnolor.notification.messaging.PushMessageProcessingListener;
import de.talnolor.notification.registration.PushRegistrationHandler;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import java.util.concurrent.TimeUnit;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Upper bound of 60,000 ms on each acquire, so a lock lets go by itself if no release call
     * comes.
     */
    public static final long wakeLockTimeoutMs = TimeUnit.SECONDS.toMillis(60);

    public PowerManager.WakeLock messageWakeLock;
    public PowerManager.WakeLock registrationWakeLock;

    /**
     * Set up the app's locale
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.setupLocale(base));
    }

    /**
     * Both outcomes release the message lock; the isHeld check avoids releasing a lock that the
     * timeout has already let go.
     */
    public final class WakeLockReleaseListener implements PushMessageProcessingListener {

        @Override
        public final void onSuccess() {
            if (messageWakeLock.isHeld()) {
                messageWakeLock.release();
            }
        }

        @Override
        public final void onError() {
            if (messageWakeLock.isHeld()) {
                messageWakeLock.release();
            }
        }
    }

    // Handles an incoming push message
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        if (null == messageWakeLock) {
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            messageWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MessagingService.class.getName());
        }
        // Acquire with a timeout so the wake lock expires even if it is never released
        messageWakeLock.acquire(wakeLockTimeoutMs);

        // Pass the message data into the push message handler
        Map<String, String> messageData = remoteMessage.getData();
        // The base context carries the locale set up in attachBaseContext, and the listener ties
        // the lock's release to the end of message processing.
        PushMessageHandler pushMessageHandler = new PushMessageHandler(getBaseContext(), new WakeLockReleaseListener());
        pushMessageHandler.onMessage(messageData);
    }

    // Handles a new registration token
    @Override
    public final void onNewToken(String registrationId) {
        PushRegistrationHandler.getInstance().saveRegistrationId(getBaseContext(), registrationId);
        if (null == registrationWakeLock) {
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            registrationWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MessagingService.class.getName());
        }
        // Acquire with a timeout so the wake lock expires even if it is never released
        registrationWakeLock.acquire(wakeLockTimeoutMs);

        PushRegistrationHandler.getInstance().setRegistrationId(getBaseContext(), registrationId);

        // Released as soon as setRegistrationId returns, so the lock covers only the duration of
        // that call.
        registrationWakeLock.release();
    }
}

package de.talnolor.firebase.messaging;

import android.content.Context;
import android.os.BaseBundle;
import android.os.PowerManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import de.talnolor.app.LocaleUtils;
import de.talnolor.notification.messaging.PushMessageHandler;
import de.talnolor.notification.messaging.PushMessageProcessingListener;
import de.talnolor.notification.registration.PushRegistrationHandler;

import talnolor.DataMap;
import talnolor.ReceivedMessage;

import java.util.concurrent.TimeUnit;

public class MessagingService extends FirebaseMessagingService {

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
    public final void d(ReceivedMessage remoteMessage) {
        if (null == messageWakeLock) {
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            messageWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MessagingService.class.getName());
        }
        // Acquire with a timeout so the wake lock expires even if it is never released
        messageWakeLock.acquire(wakeLockTimeoutMs);

        // Pass the message data into the push message handler
        DataMap messageData;
        if (null == remoteMessage.data) { // build the data map from the bundle if it has not been built yet
            DataMap aData = new DataMap<>();
            BaseBundle aBundle = remoteMessage.bundle;
            for (String key : aBundle.keySet()) {
                Object value = aBundle.get(key);
                if (value instanceof String) {
                    String s = (String) value;
                    if (!key.startsWith("google.") // exclude the messaging service's internal entries
                            && !key.startsWith("gcm.")
                            && !key.equals("from")
                            && !key.equals("message_type")
                            && !key.equals("collapse_key")) {
                        aData.put(key, s);
                    }
                }
            }
            remoteMessage.data = aData;
        }
        messageData = remoteMessage.data;
        PushMessageHandler pushMessageHandler = new PushMessageHandler(getBaseContext(), new WakeLockReleaseListener());
        pushMessageHandler.onMessage(messageData);
    }

    // Handles a new registration token
    @Override
    public final void e(String registrationId) {
        PushRegistrationHandler.getInstance().saveRegistrationId(getBaseContext(), registrationId);
        if (null == registrationWakeLock) {
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            registrationWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MessagingService.class.getName());
        }
        // Acquire with a timeout so the wake lock expires even if it is never released
        registrationWakeLock.acquire(wakeLockTimeoutMs);

        PushRegistrationHandler.getInstance().setRegistrationId(getBaseContext(), registrationId);

        registrationWakeLock.release();
    }
}

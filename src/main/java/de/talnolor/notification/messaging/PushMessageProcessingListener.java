package de.talnolor.notification.messaging;

/**
 * Told when a pushed message has been handled (shown or dropped), so the messaging service can let
 * the device sleep again.
 */
public interface PushMessageProcessingListener {
    void onSuccess();

    void onError();
}

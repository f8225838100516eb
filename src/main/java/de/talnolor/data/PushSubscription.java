package de.talnolor.data;

/**
 * A subscription the push server sends messages for (a push abo or a news channel). Notification
 * intents name it by its id in the extra {@link #INTENT_EXTRA_SID}.
 */
public interface PushSubscription {
    String INTENT_EXTRA_SID = "de.talnolor.data.PushSubscription.INTENT_EXTRA_SID";

    /** The subscription's id on the push server; null until the server has it. */
    String getId();
}

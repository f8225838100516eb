package talnolor;

/**
 * Is handed the refresh messages of a result (FinishRunnable delivers one).
 */
public interface ResultListener2 {
    void deliver(RefreshMessage message);
}

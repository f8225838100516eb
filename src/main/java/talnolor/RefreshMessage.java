package talnolor;

/**
 * A refresh message with its code, as a ResultListener2 is handed it.
 */
public final class RefreshMessage {
    public final int code;

    public RefreshMessage(int code) {
        this.code = code;
    }
}

package talnolor;

/**
 * Why a request task failed: its message and the cause, if any.
 */
public class RequestFailure extends Exception {

    public RequestFailure(String message, Throwable cause) {
        super(message, cause);
    }
}

package talnolor;

/**
 * Holds a result of a ResultSource; as a ResultListener2 it is handed refresh messages.
 */
public interface ResultHolder {
}

package talnolor;

/**
 * Holds a result: its value (LocationRationaleRunnable completes the CompletableDeferred it holds);
 * as a ResultListener2 it is handed refresh messages (FinishRunnable).
 */
public class ResultHolder {
    public Object value;
}

/*
 * Lifecycle states of a unit of work; isFinished is true for SUCCEEDED, FAILED and CANCELLED.
 */
package talnolor;

public enum WorkState {
    ENQUEUED,
    RUNNING,
    SUCCEEDED,
    FAILED,
    BLOCKED,
    CANCELLED;

    private WorkState() {
    }

    public final boolean isFinished() {
        return this == SUCCEEDED || this == FAILED || this == CANCELLED;
    }
}

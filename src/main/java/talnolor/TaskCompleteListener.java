/*
 * Callback interface that receives the finished PendingTask; the type parameter is not used by the
 * method.
 */
package talnolor;

public interface TaskCompleteListener<TResult> {
    void onComplete(PendingTask task);
}

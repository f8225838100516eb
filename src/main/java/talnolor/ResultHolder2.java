/*
 * Declares an abstract generic holder with a nested completion callback interface.
 */
package talnolor;

public abstract class ResultHolder2<R extends ResultValue> {

    public interface Callback {
        void onComplete();
    }
}

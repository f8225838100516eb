/*
 * Single-method callback that signals completion, with no arguments and no result.
 */
package talnolor;

public interface Callback2 {

    void onComplete();
}

/*
 * Three distinct constants, used as markers for a suspension state.
 */
package talnolor;

public enum CoroutineSuspendMarker {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    CoroutineSuspendMarker() {
    }
}

/*
 * Offers a static method whose body does nothing when called.
 */
package talnolor;

public final class NoOpActions {

    public static void doNothing() {
        // do nothing
    }
}

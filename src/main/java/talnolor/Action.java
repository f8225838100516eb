/*
 * Defines a callback with one method, run, that takes and returns nothing.
 */
package talnolor;

public interface Action {
    void run();
}

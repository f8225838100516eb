/*
 * Declares an empty interface; implementing it adds no methods.
 */
package talnolor;

public interface MarkerInterface2 {
}

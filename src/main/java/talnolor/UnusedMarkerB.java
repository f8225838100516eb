/*
 * Declares an empty final class without any fields or methods.
 */
package talnolor;

public final class UnusedMarkerB {
}

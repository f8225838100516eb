/*
 * Declares an empty final class with no declared members.
 */
package talnolor;

public final class UnusedMarkerD {
}

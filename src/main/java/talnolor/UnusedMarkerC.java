/*
 * Declares an empty final class that has no members.
 */
package talnolor;

public final class UnusedMarkerC {
}

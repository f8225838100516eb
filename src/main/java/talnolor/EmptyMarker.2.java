/*
 * Declares an empty class with no members, left non-final so it can be extended.
 */
package talnolor;

public class EmptyMarker {
}

/*
 * An empty final class with no fields, methods or state.
 */
package talnolor;

public final class Placeholder2 {
}

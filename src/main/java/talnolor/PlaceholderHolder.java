/*
 * Final class with no members, state or behaviour of its own.
 */
package talnolor;

public final class PlaceholderHolder {
}

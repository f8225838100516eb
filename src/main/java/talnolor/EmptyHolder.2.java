/*
 * Adds nothing to BaseHolder; it only gives that base a concrete, final class.
 */
package talnolor;

public final class EmptyHolder extends BaseHolder {}

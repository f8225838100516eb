/*
 * Empty final class with no declared members or behavior.
 */
package talnolor;

public final class ReservedStubTwo {}

/*
 * Empty final class with no members, state or behavior.
 */
package talnolor;

public final class ReservedStubOne {}

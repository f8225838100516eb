/*
 * Empty final class; it has no fields, methods or logic.
 */
package talnolor;

public final class ReservedStubThree {}

/*
 * Empty final class without fields or methods.
 */
package talnolor;

public final class Placeholder3 { }

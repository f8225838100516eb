/*
 * Final subclass of BaseHolder that adds no members of its own.
 */
package talnolor;

public final class DefaultHolder extends BaseHolder {
}

package talnolor;

/**
 * The base class of DefaultHolder; it declares no members of its own.
 */
public abstract class BaseHolder {
}

package talnolor;

/**
 * The base class of DefaultBase; it declares no members of its own.
 */
public abstract class BaseItem {
}

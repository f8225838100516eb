package talnolor;

/**
 * The base class of DialogButtonHandler; it declares no members of its own.
 */
public abstract class DialogHandlerBase {
}

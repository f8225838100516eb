/*
 * Final dialog handler that adds nothing to DialogHandlerBase.
 */
package talnolor;

public final class DialogButtonHandler extends DialogHandlerBase {
}

package talnolor;

/**
 * The owner of a popup window; a PopupDismissListener is told when its popup closes.
 */
public interface PopupHost {
}

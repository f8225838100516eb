/*
 * Callback interface for a screen that reports a selected tab's page number and its dismissal.
 */
package talnolor;

public interface ScreenCallbacks {
    void onTabSelected(int pageNumber);

    void onDismiss();
}

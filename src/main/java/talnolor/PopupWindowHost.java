/*
 * Contract for a popup that can be shown, dismissed, queried and asked for its ListView.
 */
package talnolor;

public interface PopupWindowHost {
    void dismiss();

    android.widget.ListView getPopupSpec();

    boolean isShowing();

    void show();
}

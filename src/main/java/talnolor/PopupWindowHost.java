package talnolor;

public interface PopupWindowHost {
    void dismiss();

    PopupList getPopupSpec();

    boolean isShowing();

    void show();
}

package talnolor;

import android.view.View;

/** A click listener held for a view that is bound later. */
public class ClickWrapper {
    public View.OnClickListener onClickListener;
}

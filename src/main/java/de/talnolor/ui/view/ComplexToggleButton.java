/*
 * An image view that works as a checkable toggle. A tap reaches performClick, which flips the
 * state before the normal click handling runs. setChecked is where the state is stored, shown
 * through selection and alpha, and reported to the listener. It does nothing when the state does
 * not change.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button that toggles on a tap: checked it is selected and opaque, unchecked faded.
 */
public class ComplexToggleButton extends AppCompatImageView implements Checkable {

    /** Told when the button's state changes (by a tap or by setChecked). */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(ComplexToggleButton button, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;

    public ComplexToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Applies the unchecked look (alpha 0.4) at creation, because setChecked(false) would
        // return early here.
        showState();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Returning early stops the listener from hearing the same state twice.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        showState();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void showState() {
        setSelected(checked);
        setAlpha(checked ? 1f : 0.4f);
    }
}

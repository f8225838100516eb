/*
 * Click listener that dispatches on a fixed integer mode. Mode 0 flips an option on a train search
 * screen, and any other mode opens the app's system permission settings.
 */
package talnolor;

import android.view.View;

import androidx.fragment.app.Fragment;

import de.talnolor.utils.AppUtils;

public final class ClickHandler2 implements View.OnClickListener {

    public final int mode;

    public final BaseFragment target;


    public ClickHandler2(BaseFragment target, int mode) {
        this.mode = mode;
        this.target = target;
    }


    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // The target must match the mode: a mode of 0 with another fragment type throws
                // ClassCastException, and so does any other mode with a target that is not a
                // LocationSearchFragment.
                TrainSearchScreen screen = (TrainSearchScreen) this.target;
                // Sets the enabled flag to the inverse of the switch's checked state read at click
                // time, then applies the options.
                screen.options.enabled = !screen.optionSwitch.isChecked();
                screen.applyOptions();
                return;
            }
            default: {
                Fragment fragment = (LocationSearchFragment) this.target;
                AppUtils.openSystemPermissionSettingsForApp(fragment.requireContext());
            }
        }
    }
}

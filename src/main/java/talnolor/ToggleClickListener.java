package talnolor;

import android.view.View;

/**
 * Reacts to changes in the toggle button.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final TrainSearchScreen owner;

    public ToggleClickListener(TrainSearchScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TrainSearchScreen owner = this.owner;
        owner.requestParams.uicFilter = owner.countryCheckBox.isChecked() ? owner.uicFilter : null;
    }
}

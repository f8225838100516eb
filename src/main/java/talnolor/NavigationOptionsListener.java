/*
 * Dialog click listener that reads the push and reminder checkboxes of a NavigationOptionsDialog,
 * tracks each value read, and passes both to the dialog's callback.
 */
package talnolor;

import android.content.DialogInterface;
import android.widget.CompoundButton;

/**
 * Dispatches user selections from the checkboxes provided by {@link NavigationOptionsDialog} to its callback.
 */
public final class NavigationOptionsListener implements DialogInterface.OnClickListener {
    public final NavigationOptionsDialog config;
    public final boolean pushOption;
    public final boolean reminderOption;

    public NavigationOptionsListener(NavigationOptionsDialog config, boolean pushOption, boolean reminderOption) {
        this.config = config;
        this.pushOption = pushOption;
        this.reminderOption = reminderOption;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Determine options.
        NavigationOptionsDialog config = this.config;

        CompoundButton pushCheckBox = config.pushCheckBox;
        Tracker tracker = config.tracker;
        // An option is read only if its checkbox exists and its constructor flag is true;
        // otherwise it reports false and nothing is tracked.
        boolean pushOption = false;
        if (pushCheckBox != null && this.pushOption) {
            pushOption = pushCheckBox.isChecked();
            // The value is tracked as the string "true" or "false".
            tracker.track("NavigateOptionPush", pushOption + "");
        }

        boolean reminderOption = false;
        CompoundButton reminderCheckBox = config.reminderCheckBox;
        if (reminderCheckBox != null && this.reminderOption) {
            reminderOption = reminderCheckBox.isChecked();
            tracker.track("NavigateOptionReminder", reminderOption + "");
        }
        NavigationOptionsDialog.OptionsCallback callback = config.callback;
        // Without a callback the choices are still tracked but not delivered. The button index is
        // ignored, so any button gives the same result.
        if (callback != null) {
            callback.optionsChosen(pushOption, reminderOption);
        }
    }
}

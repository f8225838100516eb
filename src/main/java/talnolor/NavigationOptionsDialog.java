/*
 * Builds the dialog once in the constructor from a layout with a push check box and a reminder
 * check box, and hides each box whose option is not offered. show only displays the dialog that
 * was built. The OK button is handled by a NavigationOptionsListener, which gets this dialog
 * together with both offer flags. Cancel has no listener, so it only closes the dialog. The
 * tracker sends a key as a Webbug event with a single "value" pair.
 */
package talnolor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;

/**
 * Asks, before a navigation starts, whether the trip also gets its push alert and its reminder (each
 * shown only where offered); OK hands the choice to the callback.
 */
public final class NavigationOptionsDialog {
    public final CompoundButton pushCheckBox;
    public final CompoundButton reminderCheckBox;
    public final Tracker tracker = (key, value) -> Webbug.trackEvent(key, new Webbug.KeyValue("value", value));
    public final OptionsCallback callback;
    private final AlertDialog dialog;

    public NavigationOptionsDialog(Context context, boolean pushOption, boolean reminderOption, OptionsCallback callback) {
        this.callback = callback;
        // Inflated with no parent, because setView attaches the view to the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.haf_dialog_navigation_options, null);
        pushCheckBox = view.findViewById(R.id.check_navigation_push);
        reminderCheckBox = view.findViewById(R.id.check_navigation_reminder);
        // A hidden box stays in the layout and keeps its checked state; only its visibility
        // changes.
        pushCheckBox.setVisibility(pushOption ? View.VISIBLE : View.GONE);
        reminderCheckBox.setVisibility(reminderOption ? View.VISIBLE : View.GONE);
        // create builds the dialog without showing it, so each call to show displays the same
        // instance.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.haf_navigation_start)
                .setView(view)
                .setPositiveButton(R.string.haf_ok, new NavigationOptionsListener(this, pushOption, reminderOption))
                .setNegativeButton(R.string.haf_cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface OptionsCallback {
        void optionsChosen(boolean push, boolean reminder);
    }
}

package talnolor;

import android.view.View;

/**
 * Reacts to changes in the toggle button: kind 0 opens or closes the overview's further group
 * toggles, the train search's country switch sets its filter.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ToggleClickListener(TrainSearchScreen owner) {
        this(1, owner);
    }

    public ToggleClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            ConnectionGroupToggles.ToggleGroupAdapter adapter = (ConnectionGroupToggles.ToggleGroupAdapter) this.owner;
            adapter.expanded = !adapter.expanded;
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
            if (adapter.expandListener != null) {
                ((ExpandStateCallback) adapter.expandListener).onExpandStateChanged(adapter.expanded);
            }
            return;
        }
        TrainSearchScreen owner = (TrainSearchScreen) this.owner;
        owner.requestParams.uicFilter = owner.countryCheckBox.isChecked() ? owner.uicFilter : null;
    }
}

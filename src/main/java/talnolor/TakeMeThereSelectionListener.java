/*
 * Forwards edit clicks from an item to the TakeMeThereView's current itemEditListener. The
 * listener is read on each click, so one set later is used, and a click with no listener set is
 * dropped.
 */
package talnolor;

import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.ui.takemethere.view.TakeMeThereItemView;
import de.talnolor.ui.takemethere.view.TakeMeThereView;

public final class TakeMeThereSelectionListener implements TakeMeThereItemView.EditClickListener {
    public final TakeMeThereView view;

    public TakeMeThereSelectionListener(TakeMeThereView takeMeThereView) {
        this.view = takeMeThereView;
    }

    @Override // de.talnolor.ui.takemethere.view.TakeMeThereItemView.EditClickListener
    public final void onEditClick(SmartLocationCandidate smartLocationCandidate) {
        TakeMeThereItemView.EditClickListener editClickListener = this.view.itemEditListener;
        if (editClickListener != null) {
            editClickListener.onEditClick(smartLocationCandidate);
        }
    }
}

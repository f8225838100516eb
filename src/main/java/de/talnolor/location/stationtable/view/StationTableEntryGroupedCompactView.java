/*
 * Variant of the grouped row that uses the compact view model and creates no journey message
 * adapter, so whenever an entry is shown, updateViews hides the message list and its divider and
 * clears the message text.
 */
package de.talnolor.location.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;

import talnolor.JourneyAdapter;
import talnolor.StationTableEntry;
import talnolor.StationTableEntryCompactViewModel;
import talnolor.StationTableEntryViewModel;

public class StationTableEntryGroupedCompactView extends StationTableEntryGroupedView {

    @Override
    public final StationTableEntryViewModel createViewModel() {
        return new StationTableEntryCompactViewModel(getContext());
    }


    public StationTableEntryGroupedCompactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final JourneyAdapter createJourneyAdapter(StationTableEntry entry) {
        return null;
    }
}

package talnolor;

import android.content.Context;

/** The compact row of the grouped station board: one line for the direction. */
public class StationTableEntryCompactViewModel extends StationTableEntryViewModel {

    public StationTableEntryCompactViewModel(Context context) {
        super(context);
    }

    @Override
    public int getMaxLines() {
        return 1;
    }
}

/*
 * Empty-list placeholder model holding text and button resource ids; passes a fixed 5 to the
 * superclass.
 */
package de.talnolor.data.history.viewmodels;

public class EmptyListTextHistoryViewModel extends HistoryViewModel {
    public final int textRes;
    public final int buttonRes;

    public EmptyListTextHistoryViewModel(int textRes, int buttonRes) {
        super(5);
        this.textRes = textRes;
        this.buttonRes = buttonRes;
    }

    public int getButtonRes() {
        return buttonRes;
    }

    public int getTextRes() {
        return textRes;
    }

    @Override
    public long getItemId() {
        // Uses the text resource id as item id, so placeholders sharing a text share an id.
        return textRes;
    }
}

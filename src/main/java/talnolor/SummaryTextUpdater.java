package talnolor;

import androidx.lifecycle.Observer;
import de.talnolor.ui.view.ComplexButton;

/**
 * Observer that maps index to a summary text and updates a view with it.
 */
public final class SummaryTextUpdater implements Observer {
    public final SummaryPresenter presenter;
    public final ComplexButton summaryButton;

    public SummaryTextUpdater(SummaryPresenter presenter, ComplexButton summaryButton) {
        this.presenter = presenter;
        this.summaryButton = summaryButton;
    }

    @Override
    public void onChanged(Object value) {
        String text = presenter.toSummary((Integer) value);
        summaryButton.setSummaryText(text);
    }
}

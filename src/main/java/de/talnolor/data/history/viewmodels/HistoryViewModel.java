package de.talnolor.data.history.viewmodels;

/**
 * A row of a history list. The view type says which kind of view shows it: 0 location, 1
 * connection, 2 connection request, 3 station table request, 5 empty list text, 7 nearby favorite.
 */
public abstract class HistoryViewModel {
    public final int viewType;

    public HistoryViewModel(int viewType) {
        this.viewType = viewType;
    }

    /**
     * @return A stable id of the row
     */
    public abstract long getItemId();

    public boolean areContentsTheSame(HistoryViewModel viewModel) {
        return viewModel.viewType == viewType && viewModel.getItemId() == getItemId();
    }
}

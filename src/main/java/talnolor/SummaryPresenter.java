package talnolor;

/** Maps a chosen index to the summary text of an option button; SummaryTextUpdater shows it. */
public interface SummaryPresenter {
    String toSummary(int index);
}

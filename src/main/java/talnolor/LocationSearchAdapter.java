/*
 * Feeds a RecyclerView of location search rows. Unless an error is showing, rows come in this
 * order: notices, then history entries, then suggestions. Each position method maps an adapter
 * position into one of those lists by subtracting the sizes of the lists before it. When showError
 * is true and errorText is set, the list is a single error row instead. Location and history rows
 * share one holder class, and onBindViewHolder tells them apart by position.
 */
package talnolor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.locationsearch.notice.LocationSearchNoticeView;
import de.talnolor.ui.view.LocationView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class LocationSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PositionUpdater {
    /**
     * View type ids from getItemViewType; onCreateViewHolder gives location and history the same
     * holder class.
     */
    public static final int VIEWTYPE_NOTICE = 3;
    public static final int VIEWTYPE_HISTORY = 4;
    private static final int VIEWTYPE_LOCATION = 1;
    private static final int VIEWTYPE_ERROR = 2;

    public final Context context;
    public final ArrayList<HistoryItem2> historyItems = new ArrayList<>();
    public final ArrayList<LocationListItem> noticeItems = new ArrayList<>();
    public LocationSearchAdapter.SuggestionListener listener;
    public SuggestionList suggestions;
    public String searchText;
    public CharSequence errorText;
    /**
     * With errorText set, true replaces every row with one error row; false shows the normal rows
     * and ignores errorText.
     */
    public boolean showError = true;
    public final LocationSearchConfiguration viewModelFactory;
    public GeoPoint location;

    /**
     * Sets first on index 0 only and clears it on all others, so exactly one notice is marked
     * whenever any exist.
     */
    public void markFirstNotice() {
        for (int noticeIndex = 0; noticeIndex < noticeItems.size(); noticeIndex++) {
            noticeItems.get(noticeIndex).first = noticeIndex == 0;
        }
    }

    public interface SuggestionListener {
        void onCurrentPositionRequested(int requestType);
    }

    @Override
    public void setCurrentPosition(GeoPoint point) {
        this.location = point;
        notifyDataSetChanged();
    }

    public void rebuildItems() {
        markFirstNotice();
    }

    public LocationSearchAdapter(Context context, LocationSearchConfiguration viewModelFactory) {
        Pattern.compile("(\\w*)");
        this.context = context;
        this.viewModelFactory = viewModelFactory;
    }

    /**
     * While suggestions is null the list is empty, even if notices or history exist. Example: 1
     * notice, 2 history entries and 5 suggestions give 8 rows.
     */
    @Override
    public int getItemCount() {
        if (this.showError && this.errorText != null) {
            return 1;
        } else {
            return this.suggestions == null ? 0 : (this.historyItems.size() + this.suggestions.size()) + this.noticeItems.size();
        }
    }

    /**
     * The error row gets the fixed id -1. Suggestions get the hash of their location's name, so a
     * place keeps its id when it moves. Notices and history use their position. Example: with 1
     * notice and 2 history rows, position 4 is suggestion 1.
     */
    @Override
    public long getItemId(int pos) {
        if (getItemViewType(pos) == VIEWTYPE_ERROR) {
            return -1L;
        } else {
            return getItemViewType(pos) == VIEWTYPE_LOCATION ? this.suggestions.get(pos - this.noticeItems.size() - this.historyItems.size()).location.getName().hashCode() : pos;
        }
    }

    /**
     * Ranges: [0, notices) is a notice, [notices, notices + history) is history, and the rest are
     * locations. Example: with 2 notices and 3 history rows, position 4 is history and 5 is a
     * location.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.showError && this.errorText != null) {
            return VIEWTYPE_ERROR;
        } else if (position < this.noticeItems.size()) {
            return VIEWTYPE_NOTICE;
        } else {
            return position < this.noticeItems.size() + this.historyItems.size() ? VIEWTYPE_HISTORY : VIEWTYPE_LOCATION;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int suggestionIdx;
        // suggestionIdx counts from the end of the notices; values below the history size pick a
        // history item, and larger ones a suggestion.
        if (holder instanceof LocationViewHolder) {
            suggestionIdx = position - this.noticeItems.size();
            LocationViewHolder locationHolder = (LocationViewHolder) holder;

            if (suggestionIdx >= this.historyItems.size()) {
                SuggestionItem suggestion = null;
                // Example: with 1 notice and 2 history rows, position 5 gives suggestionIdx 4 and
                // suggestionPosition 2.
                int suggestionPosition = suggestionIdx - historyItems.size();
                if (suggestionPosition < suggestions.size()) {
                    suggestion = suggestions.get(suggestionPosition);
                }
                // A location row past the end of suggestions means the counts and the lists
                // disagree, so binding fails instead of showing an empty row.
                if (suggestion == null) {
                    throw new RuntimeException("Illegal adapter contents! Received LocationViewHolder, but did not find suggestion.");
                }
                // A new view model is built on each bind and carries the search text, the
                // suggestion and the last stored position.
                LocationViewModel2 viewModel = new LocationViewModel2(suggestion.location, context, viewModelFactory.options);
                viewModel.searchText = searchText;
                viewModel.suggestionData.setValue(suggestion);
                viewModel.setCurrentLocation(location);
                // The darker divider marks where a highlighted suggestion is followed by one that
                // is not; the last suggestion never gets it.
                boolean needDivider = suggestion.highlighted && suggestionPosition < suggestions.size() - 1 && !suggestions.get(suggestionPosition + 1).highlighted;
                viewModel.dividerColor = needDivider ? R.color.haf_divider_dark : R.color.haf_divider;
                LocationView locView = locationHolder.locationView;
                locView.setViewModel(viewModel);
                // The listener gets the index within suggestions, not the adapter position.
                locView.setOnClickListener(new SuggestionClickListener(suggestionPosition, locationHolder, viewModel));
            } else {
                LocationViewModel viewModel = new HistoryLocationViewModel(context, historyItems.get(suggestionIdx));
                LocationView locView = locationHolder.locationView;
                locView.setViewModel(viewModel);
                locView.setOnClickListener(new HistoryClickListener(locationHolder, viewModel));
            }
        } else if (holder instanceof ErrorViewHolder) {
            ((ErrorViewHolder) holder).messageView.setText(this.errorText);
        } else if (holder instanceof NoticeViewHolder && position < this.noticeItems.size()) {
            NoticeViewHolder noticeHolder = (NoticeViewHolder) holder;
            LocationListItem locationListItem = this.noticeItems.get(position);
            // The item's own listener is wrapped once; the instanceof test stops a rebind from
            // wrapping the wrapper again.
            View.OnClickListener surroundingListener = locationListItem.clickListener;
            if (!(surroundingListener instanceof NoticeClickListener)) {
                locationListItem.clickListener = new NoticeClickListener(noticeHolder, surroundingListener, locationListItem, 0);
            }
            noticeHolder.noticeView.setNotice(locationListItem);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_LOCATION || viewType == VIEWTYPE_HISTORY) {
            // Location and history rows inflate with the parent's context, while error rows use
            // the adapter's context.
            LocationView viewLocation = (LocationView) LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_location, parent, false);
            return new LocationViewHolder(viewLocation);
        } else if (viewType == VIEWTYPE_ERROR) {
            View viewError = LayoutInflater.from(this.context).inflate(R.layout.haf_view_locationsearch_error, parent, false);
            // The errorview tag lets the error row be found by tag.
            viewError.setTag("errorview");
            return new ErrorViewHolder(viewError);
        } else if (viewType == VIEWTYPE_NOTICE) {
            LocationSearchNoticeView locationSearchNoticeView = new LocationSearchNoticeView(this.context);
            return new NoticeViewHolder(locationSearchNoticeView);
        } else {
            // Any id not handled above, including the notice id's neighbours, is rejected.
            throw new IllegalArgumentException("Unsupported viewType " + viewType);
        }
    }

    public static final class ErrorViewHolder extends RecyclerView.ViewHolder {
        public final TextView messageView;

        public ErrorViewHolder(View viewError) {
            super(viewError);
            this.messageView = viewError.findViewById(R.id.text_error_message);
        }
    }

    public final class LocationViewHolder extends RecyclerView.ViewHolder {
        public final LocationView locationView;

        public LocationViewHolder(LocationView locationView) {
            super(locationView);
            this.locationView = locationView;
        }

        /**
         * Returns the adapter that created this holder.
         */
        public LocationSearchAdapter getAdapter() {
            return LocationSearchAdapter.this;
        }
    }

    public final class NoticeViewHolder extends RecyclerView.ViewHolder {
        public final LocationSearchNoticeView noticeView;

        public NoticeViewHolder(LocationSearchNoticeView noticeView) {
            super(noticeView);
            this.noticeView = noticeView;
        }

        public LocationSearchAdapter getAdapter() {
            return LocationSearchAdapter.this;
        }
    }
}

package talnolor;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.talnolor.common.R;
import de.talnolor.data.DepartureFilter;
import de.talnolor.data.StopOver;

/**
 * One row of the grouped station board: the entries of one line and direction, shown with their platform
 * and their next times (minutes from now within the hour, else the clock time).
 */
public class StationTableEntryViewModel {
    public final Context context;
    public List<StationTableEntry> entries = Collections.emptyList();
    public boolean departure = true;
    public int layoutMode;
    public DepartureFilter filter;
    public boolean showConnectionStation;
    public CharSequence messageText;
    public boolean pendingCompactMessage;
    public int iconType;
    private boolean showDelay;

    public StationTableEntryViewModel(Context context) {
        this.context = context;
        iconType = context.getResources().getDimensionPixelSize(R.dimen.haf_prod_icon_small_size);
    }

    public void setShowDelay(boolean showDelay) {
        this.showDelay = showDelay;
    }

    /** The first (next) entry of the row, or null. */
    public StationTableEntry getEntry() {
        return entries.isEmpty() ? null : entries.get(0);
    }

    public String getPlatform() {
        StationTableEntry entry = getEntry();
        if (entry == null) {
            return null;
        }
        StopOver stop = entry.getStopOver();
        return departure ? stop.departurePlatform : stop.arrivalPlatform;
    }

    /** The station of the entry (shown on boards over several stations). */
    public String getConnectionStation() {
        StationTableEntry entry = getEntry();
        return entry == null ? null : entry.getStopOver().location.getName();
    }

    public int getMaxLines() {
        return 2;
    }

    public TextUtils.TruncateAt getEllipsize() {
        return TextUtils.TruncateAt.END;
    }

    /** The times of the entries, as many as fit in width with paint (all without a paint). */
    public CharSequence getEllipsizedText(Paint paint, int width) {
        long now = filter != null ? filter.getTimeMillis() : System.currentTimeMillis();
        List<String> texts = new ArrayList<>();
        for (StationTableEntry entry : entries) {
            int minutes = (int) ((entry.getTimeMillis() - now) / 60_000L);
            texts.add(minutes >= 0 && minutes < 60 ? context.getString(R.string.haf_stationtable_minutes, minutes) : entry.getTimeText());
        }
        int shown = texts.size();
        String text = TextUtils.join(", ", texts);
        while (paint != null && width > 0 && shown > 1 && paint.measureText(text) > width) {
            shown--;
            text = TextUtils.join(", ", texts.subList(0, shown));
        }
        return text;
    }
}

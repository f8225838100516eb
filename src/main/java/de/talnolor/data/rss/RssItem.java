/*
 * Holds one feed entry whose visited flag is its only mutable state, and formats the entry's
 * publish time for display. A publish date of 0 means the feed gave none.
 */
package de.talnolor.data.rss;

import android.content.Context;
import android.text.format.DateUtils;

/** One entry of an RSS channel's feed. */
public class RssItem {

    private final String id;
    private final String channelId;
    private final String title;
    private final String description;
    private final String link;
    private final long publishDate;
    private final RssImage image;
    /**
     * The visited flag is only changed through setVisited; the other fields are fixed at
     * construction.
     */
    private boolean visited;

    public RssItem(String id, String channelId, String title, String description, String link, long publishDate,
                   RssImage image, boolean visited) {
        this.id = id;
        this.channelId = channelId;
        this.title = title;
        this.description = description;
        this.link = link;
        this.publishDate = publishDate;
        this.image = image;
        this.visited = visited;
    }

    public String getId() {
        return id;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    /** Publish time in milliseconds; 0 when the feed gives none. */
    public long getPublishDate() {
        return publishDate;
    }

    public RssImage getImage() {
        return image;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    /** The publish date and time as the device formats them; empty when the feed gives none. */
    public String formatPublishDate(Context context) {
        // Without this check, 0 would be formatted as the start of the Unix epoch rather than
        // shown as no date.
        if (publishDate == 0) {
            return "";
        }
        // With these three flags combined, the year and the time of day are always shown, even for
        // an item from today. The formatter follows the device's locale and 12- or 24-hour
        // setting.
        return DateUtils.formatDateTime(context, publishDate,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR);
    }
}

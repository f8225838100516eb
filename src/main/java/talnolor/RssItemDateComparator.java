package talnolor;

import de.talnolor.data.rss.RssItem;

import java.util.Comparator;

/**
 * Orders RSS items by publish date, newest first, because the second item's date is compared
 * against the first item's date.
 */
public final class RssItemDateComparator implements Comparator<RssItem> {

    @Override
    public final int compare(RssItem rssItem1, RssItem rssItem2) {
        return Long.compare(rssItem2.getPublishDate(), rssItem1.getPublishDate());
    }
}

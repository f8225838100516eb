/*
 * Declares the store behind RSS channels, their items and events. Plain calls insert, replace,
 * update or delete items and channels. ObservableData getters expose changing channels and status,
 * and getStore and getUpdates return ContentStore objects. Calls that take a continuation return
 * Object rather than a typed value.
 */
package talnolor;

import de.talnolor.data.DepartureFilter;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssEvent;
import de.talnolor.data.rss.RssItem;

import java.util.ArrayList;

public interface RssDataSource
{
    void deleteItems(RssItem... items);

    Object deleteChannel(ChannelContinuation continuation);

    DepartureFilter findChannel(String filterId);

    Object getChannelEvents(String location, SuspendContinuation continuation);

    ContentStore getStore();

    ContentStore getUpdates();

    Object getEvents(String channelId, SuspendContinuation continuation);

    void insertItems(RssItem... items);

    boolean hasChannels();

    boolean isEmpty();

    Object loadEvents(EventsContinuation continuation);

    String resolveTitle(String channelId);

    ObservableData observeChannel(String id);

    Object refreshChannel(ChannelContinuation continuation);

    void putCachedBytes(String channelId, byte[] data);

    void replaceItems(ArrayList<RssItem> items);

    void updateChannelData(String extraId, byte[] content);

    Object saveEvents(RssEvent[] events, EventsContinuation continuation);

    ObservableData getStatusFlow();

    ObservableData observeChannels();

    ObservableData observeAllChannels();

    ArrayList<RssChannel> getChannelList();

    long insertChannel(RssChannel channel);

    Object queryItemsByChannel(String channelPrefix, String sql, ItemsContinuation continuation);

    Object getItemsFor(String channelPrefix, ItemsContinuation continuation);

    Object getEventsSince(String channelId, long sinceTimestamp, SuspendContinuation continuation);

    Object updateEventTimestamp(String id, long timestamp, TimestampContinuation continuation);

    Object removeEvents(String extraId, RemovalContinuation continuation);

    void updateItems(ArrayList<RssItem> items);
}

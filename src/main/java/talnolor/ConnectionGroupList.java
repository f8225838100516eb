/*
 * Merges the search results of several requests into one flat connection list with no repeated
 * routes. The constructor loads the groups into a map ordered by the configuration's request ids,
 * then calls rebuild. Rebuild walks the groups in that order and collects items, route-to-group
 * keys, footers and messages. It also derives the scroll flags, the sort type and the reference.
 * filtered and withSortType return either this instance or a copy from the copy constructor, whose
 * group map or sort type is changed before it is rebuilt. The copy constructor leaves the derived
 * lists to that later rebuild.
 */
package talnolor;

import de.talnolor.data.FooterItem;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.Message;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.utils.SpecificOrderingComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A {@link SearchResult} combining the {@link SearchResult}s of a {@link ConnectionGroupConfiguration}
 * into a common list.
 */
public final class ConnectionGroupList extends ConnectionListBase implements MessageSource {

    public final ConnectionGroupConfiguration configuration;

    /**
     * Merged connections with at most one entry per route id; filled and sorted anew by each
     * rebuild.
     */
    public final ArrayList<GroupItem> items = new ArrayList<>();
    /**
     * Maps a route id to the request id of the group that first contributed it; getGroupKey reads
     * it.
     */
    public final HashMap<String, String> itemGroupKeys = new HashMap<>();
    public final ArrayList<FooterMessage> footerItems = new ArrayList<>();
    /**
     * Iteration order follows the configuration's request-id order, so rebuild visits the groups
     * in that order.
     */
    public final TreeMap<String, SearchResult> groupsByRequestId;

    /**
     * Its footer list holds, for each group with data, that group's result followed by its footer
     * message.
     */
    public final GroupMessageHolder messageHolder = new GroupMessageHolder();

    public ConnectionGroupList(ConnectionRequest request, ConnectionGroupConfiguration groupConfig, Map<String, SearchResult> groups) {
        super(request);
        this.configuration = groupConfig;
        groupsByRequestId = new TreeMap<>(new SpecificOrderingComparator<>(groupConfig.getRequestIds()));
        groupsByRequestId.putAll(groups);
        // Must run after putAll, since rebuild derives every list from the filled map.
        rebuild();
    }

    @Override
    public FooterItem getMessageSource() {
        return messageHolder;
    }

    public void rebuild() {
        items.clear();
        itemGroupKeys.clear();
        footerItems.clear();
        messages.clear();
        // A fresh list, not clear(), so a list handed out earlier by getFooterItems keeps its old
        // contents.
        messageHolder.items = new ArrayList<>();

        // Reset so each flag is true only if some current group allows scrolling.
        scrollAll = false;
        scrollable = false;

        for (String requestId : groupsByRequestId.keySet()) {
            SearchResult result = groupsByRequestId.get(requestId);
            if (result == null) {
                continue;
            }
            if (!result.isComplete()) {
                complete = false;
            }

            ConnectionGroup groupData = result.groupData();
            if (groupData == null) {
                continue;
            }

            // When no sort type is set, the first group with data picks the default, and later
            // groups are read with that same type.
            if (sortType == null) {
                sortType = groupData.getDefaultSortType(configuration.getId());
            }
            List<GroupItem> groupItems = groupData.getItems(configuration.getId(), sortType);
            for (GroupItem item : groupItems) {
                String routeId = item.connection.getRouteId();
                // With groups A then B both holding route R, R is kept once, its key points to A,
                // and B's copy is dropped.
                if (itemGroupKeys.containsKey(routeId)) {
                    // connection already seen, skip
                    continue;
                }
                items.add(item);
                itemGroupKeys.put(routeId, requestId);
            }

            if (result.canScrollAll()) {
                scrollAll = true;
            }

            if (result.canScroll()) {
                scrollable = true;
            }

            // The first result sets the reference. A later non-null reference replaces it only
            // when it matches the current one.
            if (reference == null || (result.getReference() != null && reference.matches(result.getReference(), true))) {
                reference = result.getReference();
            }

            messageHolder.items.add(result);
            groupItems.forEach(new GroupItemConsumer(this));
            for (int messageIdx = 0; messageIdx < result.getMessageCount(); messageIdx++) {
                messages.add(result.getMessage(messageIdx));
            }

            FooterMessage footerMessage = groupData.getFooterMessage(configuration.getId());
            messageHolder.items.add(footerMessage);
            footerItems.add(footerMessage);
        }

        // The final sort orders items across all groups; group order only decides which duplicate
        // survives.
        items.sort(new GroupItemComparator());
    }

    /**
     * Copies only configuration, sort type and group map; the item and footer lists stay empty
     * until rebuild is called.
     */
    public ConnectionGroupList(ConnectionGroupList original) {
        super(original);
        configuration = original.configuration;
        sortType = original.sortType;
        groupsByRequestId = new TreeMap<>(original.groupsByRequestId);
    }

    @Override
    public boolean canScrollAll() {
        // Both scroll checks need some group to allow it and the configuration to be scrollable.
        return scrollAll && configuration.isScrollable();
    }

    @Override
    public boolean canScroll() {
        return scrollable && configuration.isScrollable();
    }

    @Override
    public Connection2 getItem(int index) {
        return items.get(index).connection;
    }

    @Override
    public List<? extends FooterItem> getFooterItems() {
        return footerItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public String getGroupKey(Connection2 connection) {
        // Returns null for a connection whose route id no group contributed.
        return itemGroupKeys.get(connection.getRouteId());
    }

    @Override
    public boolean isSingleGroup() {
        // A configuration with more or fewer than one request id is never a single group, however
        // many groups returned data.
        if (configuration.getRequestIds().size() != 1) {
            return false;
        }
        return super.isSingleGroup();
    }

    @Override
    public SearchResult filtered(final Connection2 from) {
        // Example: with groups A and B, if A filters to null and B returns itself, hasChanged is
        // true and the copy holds only B. If every group returns itself, this is returned. If all
        // groups drop out, the result is null.
        HashMap<String, SearchResult> filteredGroups = new HashMap<>();
        boolean hasChanged = false;

        for (Map.Entry<String, SearchResult> entry : groupsByRequestId.entrySet()) {
            SearchResult filteredResult = entry.getValue().filtered(from);
            if (filteredResult == null) {
                hasChanged = true;
                continue;
            }
            if (filteredResult != entry.getValue()) {
                hasChanged = true;
            }
            filteredGroups.put(entry.getKey(), filteredResult);
        }

        if (filteredGroups.isEmpty()) {
            return null;
        } else if (!hasChanged) {
            return this;
        }

        ConnectionGroupList filteredResult = new ConnectionGroupList(this);
        filteredResult.groupsByRequestId.clear();
        filteredResult.groupsByRequestId.putAll(filteredGroups);
        filteredResult.rebuild();
        return filteredResult;
    }

    @Override
    public SearchResult withSortType(TalnolorDataTypes.ConnectionSortType type) {
        // An equal sort type returns this. Otherwise the copy gets the type before rebuild, and
        // rebuild keeps a non-null type instead of picking a default.
        if (this.sortType == type) {
            return this;
        }
        ConnectionGroupList filteredResult = new ConnectionGroupList(this);
        filteredResult.sortType = type;
        filteredResult.rebuild();
        return filteredResult;
    }

    /**
     * Reports no messages of its own; it only exposes the result and footer list that rebuild
     * fills.
     */
    public static final class GroupMessageHolder implements MessageSource {

        public ArrayList<FooterItem> items = new ArrayList<>();

        @Override
        public int getMessageCount() {
            return 0;
        }

        @Override
        public Message getMessage(int index) {
            return null;
        }

        @Override
        public List<? extends FooterItem> getFooterItems() {
            return items;
        }
    }
}

package talnolor;

import de.talnolor.data.FooterItem;
import de.talnolor.data.Message;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link SearchResult} whose connections are put together from other results: its messages,
 * whether all of them are complete and can scroll, the order and the request they answer.
 */
public abstract class ConnectionListBase extends SearchResult {

    public final ArrayList<Message> messages = new ArrayList<>();
    public boolean complete = true;
    public boolean scrollAll;
    public boolean scrollable;
    public ConnectionSortType sortType;
    public ConnectionRequest reference;

    public ConnectionListBase(ConnectionRequest request) {
        super(request, Collections.emptyList(), null, null, null);
    }

    public ConnectionListBase(ConnectionListBase original) {
        this(original.request);
        messages.addAll(original.messages);
        complete = original.complete;
        scrollAll = original.scrollAll;
        scrollable = original.scrollable;
        sortType = original.sortType;
        reference = original.reference;
    }

    /** The messages of the list and the items its footer shows. */
    public abstract FooterItem getMessageSource();

    /** The id of the request whose result holds [connection]. */
    public abstract String getGroupKey(Connection2 connection);

    /** This list sorted by [type]. */
    public abstract SearchResult withSortType(ConnectionSortType type);

    /** Whether the connections come from one search. */
    public boolean isSingleGroup() {
        return true;
    }

    /** The connections of the list in its order. */
    @Override
    public List<Connection2> getConnections() {
        ArrayList<Connection2> list = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            list.add(getItem(i));
        }
        return list;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public ConnectionSortType getSortType() {
        return sortType;
    }

    @Override
    public ConnectionRequest getReference() {
        return reference;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Message getMessage(int index) {
        return messages.get(index);
    }
}

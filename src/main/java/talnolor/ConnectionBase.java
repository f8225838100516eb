/*
 * Holds a connection's messages in one list that subclasses fill; the count and the lookup by
 * index both read it.
 */
package talnolor;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.data.Message;

/**
 * Base of connection implementations: keeps the connection's messages.
 */
public abstract class ConnectionBase {
    protected final List<Message> messages = new ArrayList<>();

    public int getMessageCount() {
        return messages.size();
    }

    public Message getMessage(int index) {
        // An index outside 0 to count minus one throws IndexOutOfBoundsException.
        return messages.get(index);
    }
}

package de.talnolor.data.history;

import talnolor.Connection2;

import java.util.Comparator;

/**
 * Orders connection history items by the departure of their connections, the earliest first.
 */
public class ConnectionHistoryComparator implements Comparator<HistoryItem<Connection2>> {

    @Override
    public int compare(HistoryItem<Connection2> o1, HistoryItem<Connection2> o2) {
        Connection2 c1 = o1.getData();
        Connection2 c2 = o2.getData();
        return c1.getAttributes().withTime(c1.getDeparture().time)
                .compare(c2.getAttributes().withTime(c2.getDeparture().time));
    }
}

/*
 * A connection alarm pairing the watched Connection2 with the request it came from. Its two
 * checksums start as the connection's route id and title and can be replaced through the setters.
 * getType and getDescription give the abo's type code and a from → to text.
 */
package de.talnolor.data;

import talnolor.Connection2;
import talnolor.ConnectionRequest;

/**
 * A trip alarm: the push server watches one connection (found by its checksums) and tells of
 * delays, changes and cancellations.
 */
public class ConnectionPushAbo extends PushAbo {
    private final Connection2 connection;
    private final ConnectionRequest reqParams;
    private String checksum;
    private String checksumAnyDay;
    private boolean navigationAbo;

    /**
     * Without a connection, both checksums stay null until set and the description is empty.
     */
    public ConnectionPushAbo(Connection2 connection, ConnectionRequest reqParams) {
        this.connection = connection;
        this.reqParams = reqParams;
        if (connection != null) {
            this.checksum = connection.getRouteId();
            this.checksumAnyDay = connection.getTitle();
        }
    }

    public Connection2 getConnection() {
        return connection;
    }

    public ConnectionRequest getReqParams() {
        return reqParams;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getChecksumAnyDay() {
        return checksumAnyDay;
    }

    public void setChecksumAnyDay(String checksumAnyDay) {
        this.checksumAnyDay = checksumAnyDay;
    }

    public boolean isNavigationAbo() {
        return navigationAbo;
    }

    public void setNavigationAbo(boolean navigationAbo) {
        this.navigationAbo = navigationAbo;
    }

    @Override
    public String getType() {
        return "CON";
    }

    @Override
    public String getDescription() {
        if (connection == null) {
            return "";
        }
        // Built from the names of the departure and arrival stops, e.g. "A → B"; both stops and
        // their locations must be set.
        return connection.getDepartureStop().location.getName() + " → " + connection.getArrivalStop().location.getName();
    }
}

/*
 * Wraps another Connection2 and forwards every method of the interface to it unchanged, so a
 * history entry answers exactly as the connection it wraps. Nothing is cached or altered here:
 * each getter reads from the wrapped object at call time, so later changes to that object show
 * through. The one setter, setTariff, also goes to the wrapped connection, so there is a single
 * tariff shared by wrapper and wrapped.
 */
package talnolor;

import de.talnolor.data.DepartureFilter;
import de.talnolor.data.Message;
import de.talnolor.data.OperationDays;
import de.talnolor.data.StopOver;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Tariff;

/**
 * A connection kept in the history (saved connections): it answers as the connection it was made
 * from. Its sections may lack the stops between their ends; the details screen loads them on demand.
 */
public class HistoryConnection implements Connection2 {

    /**
     * The connection every call is forwarded to; being public and final, callers can reach it
     * directly, and it stays the same for the wrapper's whole life.
     */
    public final Connection2 connection;

    /**
     * Keeps the reference as given, with no null check; a null connection would only fail, with a
     * NullPointerException, on the first forwarded call.
     */
    public HistoryConnection(Connection2 connection) {
        this.connection = connection;
    }

    @Override
    public StopOver getDeparture() {
        return connection.getDeparture();
    }

    @Override
    public StopOver getArrival() {
        return connection.getArrival();
    }

    @Override
    public DepartureFilter getAttributes() {
        return connection.getAttributes();
    }

    @Override
    public int getSectionCount() {
        return connection.getSectionCount();
    }

    /**
     * The index goes through unchanged, so the range it must fall in and what an out-of-range
     * index does are decided by the wrapped connection.
     */
    @Override
    public Section getSection(int index) {
        return connection.getSection(index);
    }

    @Override
    public Section getSectionByName(String name) {
        return connection.getSectionByName(name);
    }

    @Override
    public String getId() {
        return connection.getId();
    }

    @Override
    public String getTitle() {
        return connection.getTitle();
    }

    @Override
    public String getRouteId() {
        return connection.getRouteId();
    }

    @Override
    public String getReconstructionKey() {
        return connection.getReconstructionKey();
    }

    @Override
    public int getDuration() {
        return connection.getDuration();
    }

    @Override
    public int getDistance() {
        return connection.getDistance();
    }

    @Override
    public int getChangeCount() {
        return connection.getChangeCount();
    }

    @Override
    public int getTransferCount() {
        return connection.getTransferCount();
    }

    @Override
    public int getPlatformCount() {
        return connection.getPlatformCount();
    }

    @Override
    public int getStatusCode() {
        return connection.getStatusCode();
    }

    @Override
    public DistanceValue getTicketInfo() {
        return connection.getTicketInfo();
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        return connection.getChangeRating();
    }

    @Override
    public TalnolorDataTypes.ConnectionErrorType getErrorType() {
        return connection.getErrorType();
    }

    @Override
    public TalnolorDataTypes.ConnectionGisType getGisType() {
        return connection.getGisType();
    }

    @Override
    public TalnolorDataTypes.Alternatives getAlternatives() {
        return connection.getAlternatives();
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        return connection.getProblemState();
    }

    @Override
    public TalnolorDataTypes.ReservationState getReservationState() {
        return connection.getReservationState();
    }

    @Override
    public TalnolorDataTypes.SubscriptionState getSubscriptionState() {
        return connection.getSubscriptionState();
    }

    /**
     * Forwards to the wrapped connection's getSubscriptionStatus, not to its getSubscriptionState;
     * the two stay separate calls even though they return the same type.
     */
    @Override
    public TalnolorDataTypes.SubscriptionState getSubscriptionStatus() {
        return connection.getSubscriptionStatus();
    }

    @Override
    public OperationDays getOperationDays() {
        return connection.getOperationDays();
    }

    @Override
    public RouteInfo getRouteInfo() {
        return connection.getRouteInfo();
    }

    @Override
    public Tariff getTariff() {
        return connection.getTariff();
    }

    /**
     * Writes through: the wrapper holds no tariff of its own, so getTariff here returns whatever
     * the wrapped connection reports after this call.
     */
    @Override
    public void setTariff(Tariff tariff) {
        connection.setTariff(tariff);
    }

    /**
     * The same pass-through as getSection: the index is not checked here, and the count to stay
     * below is getMessageCount, also read from the wrapped connection.
     */
    @Override
    public Message getMessage(int index) {
        return connection.getMessage(index);
    }

    @Override
    public int getMessageCount() {
        return connection.getMessageCount();
    }

    @Override
    public boolean isBookable() {
        return connection.isBookable();
    }

    @Override
    public boolean isCancelled() {
        return connection.isCancelled();
    }

    @Override
    public boolean isRealtime() {
        return connection.isRealtime();
    }

    @Override
    public boolean isReservable() {
        return connection.isReservable();
    }
}

package talnolor;

import de.talnolor.data.DepartureFilter;
import de.talnolor.data.Message;
import de.talnolor.data.OperationDays;
import de.talnolor.data.StopOver;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Tariff;

/**
 * A connection from a trip search: its sections and what is known about it as a whole.
 * <p>
 * The end stops go by two names: an implementation gives either getDeparture/getArrival or
 * getDepartureStop/getArrivalStop, and the other pair answers from it.
 */
public interface Connection2 {
    /** The day the connection runs; stop times are minutes after its midnight. */
    DepartureFilter getAttributes();

    /** The day the connection runs, under the name the details screen uses. */
    default DepartureFilter getDate() {
        return getAttributes();
    }

    default StopOver getDeparture() {
        return getDepartureStop();
    }

    default StopOver getDepartureStop() {
        return getDeparture();
    }

    default StopOver getArrival() {
        return getArrivalStop();
    }

    default StopOver getArrivalStop() {
        return getArrival();
    }

    int getSectionCount();

    Section getSection(int index);

    Section getSectionByName(String name);

    String getId();

    String getTitle();

    String getRouteId();

    String getReconstructionKey();

    /** Duration in minutes. */
    int getDuration();

    /** Distance in metres. */
    int getDistance();

    int getChangeCount();

    int getTransferCount();

    int getPlatformCount();

    int getStatusCode();

    DistanceValue getTicketInfo();

    TalnolorDataTypes.ChangeRating getChangeRating();

    TalnolorDataTypes.ConnectionErrorType getErrorType();

    TalnolorDataTypes.ConnectionGisType getGisType();

    TalnolorDataTypes.Alternatives getAlternatives();

    TalnolorDataTypes.ProblemState getProblemState();

    TalnolorDataTypes.ReservationState getReservationState();

    TalnolorDataTypes.SubscriptionState getSubscriptionState();

    TalnolorDataTypes.SubscriptionState getSubscriptionStatus();

    OperationDays getOperationDays();

    RouteInfo getRouteInfo();

    Tariff getTariff();

    void setTariff(Tariff tariff);

    Message getMessage(int index);

    int getMessageCount();

    boolean isBookable();

    boolean isCancelled();

    boolean isRealtime();

    boolean isReservable();
}

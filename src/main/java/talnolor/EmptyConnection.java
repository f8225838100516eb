/*
 * A fixed sample connection: each getter returns a constant, a shared sample object or null, and
 * setTariff ignores its argument. Its two sections come from SampleConnectionData, and departure
 * and arrival are the same sample stop. Several getters build a new object on each call, so
 * repeated calls return distinct instances.
 */
package talnolor;

import de.talnolor.data.DepartureFilter;
import de.talnolor.data.OperationDays;
import de.talnolor.data.Price;
import de.talnolor.data.StopOver;
import de.talnolor.data.Tariff;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.ReservationState;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;

public final class EmptyConnection extends ConnectionBase implements Connection2 {
    @Override
    public final DepartureFilter getAttributes() {
        // A new empty filter per call, so changes a caller makes to it are not seen by later
        // calls.
        return new DepartureFilter();
    }

    @Override
    public final int getChangeCount() {
        // Fixed value, independent of getTransferCount, which returns 0.
        return 1123;
    }

    @Override
    public final TalnolorDataTypes.ChangeRating getChangeRating() {
        return null;
    }

    @Override
    public final TalnolorDataTypes.ConnectionErrorType getErrorType() {
        return null;
    }

    @Override
    public final TalnolorDataTypes.ConnectionGisType getGisType() {
        return null;
    }

    @Override
    public final String getId() {
        return null;
    }

    @Override
    public final DistanceValue getTicketInfo() {
        // Built fresh on each call from the fixed arguments 3 and 123.45.
        return new DistanceValue(3, 123.45d);
    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final int getTransferCount() {
        return 0;
    }

    @Override
    public final boolean isBookable() {
        return false;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean isRealtime() {
        return false;
    }

    /**
     * Reports reservable while isBookable reports false.
     */
    @Override
    public final boolean isReservable() {
        return true;
    }

    @Override
    public final StopOver getArrival() {
        return SampleConnectionData.stop;
    }

    @Override
    public final StopOver getDeparture() {
        return SampleConnectionData.stop;
    }

    /**
     * Index 0 gives the first sample section; every other index gives the second, including
     * negative ones and any at or past getSectionCount's 2.
     */
    @Override
    public final Section getSection(int i) {
        if (i == 0) {
            return SampleConnectionData.firstSection;
        }
        return SampleConnectionData.secondSection;
    }

    @Override
    public final int getDistance() {
        return 0;
    }

    @Override
    public final String getReconstructionKey() {
        return null;
    }

    @Override
    public final String getRouteId() {
        return null;
    }

    @Override
    public final Section getSectionByName(String name) {
        // Null selects the first sample section, and any name at all selects the second.
        if (name == null) {
            return SampleConnectionData.firstSection;
        }
        return SampleConnectionData.secondSection;
    }

    @Override
    public final TalnolorDataTypes.SubscriptionState getSubscriptionState() {
        return TalnolorDataTypes.SubscriptionState.NO;
    }

    /**
     * Does nothing, so getTariff keeps returning its fixed value.
     */
    @Override
    public final void setTariff(Tariff tariff) {
    }

    @Override
    public final TalnolorDataTypes.Alternatives getAlternatives() {
        return null;
    }

    @Override
    public final TalnolorDataTypes.ProblemState getProblemState() {
        return null;
    }

    @Override
    public final TalnolorDataTypes.ReservationState getReservationState() {
        return TalnolorDataTypes.ReservationState.UNKNOWN;
    }

    @Override
    public final int getStatusCode() {
        return 0;
    }

    @Override
    public final int getSectionCount() {
        // Matches the two distinct sections that getSection can return.
        return 2;
    }

    @Override
    public final TalnolorDataTypes.SubscriptionState getSubscriptionStatus() {
        return TalnolorDataTypes.SubscriptionState.NO;
    }

    @Override
    public final OperationDays getOperationDays() {
        return null;
    }

    @Override
    public final RouteInfo getRouteInfo() {
        return null;
    }

    @Override
    public final int getDuration() {
        return 555;
    }

    @Override
    public final Tariff getTariff() {
        // A new Tariff wrapping a new Price is built on each call from fixed arguments.
        return new Tariff(new Price(10000, "EUR", 26), 16381);
    }

    @Override
    public final int getPlatformCount() {
        return 0;
    }
}

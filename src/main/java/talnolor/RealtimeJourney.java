/*
 * A realtime view of one HciJourney. The constructor turns the section geometry into stop
 * positions and builds operation days for each section. getCurrentPos places the vehicle by linear
 * interpolation between consecutive stop positions. Their times are offsets added to
 * timeStampCreated, so setTimeStampCreated must be called before interpolation is meaningful. When
 * interpolation finds nothing, it falls back to the reported position, then the cached one, then
 * stop 1. Position and heading are cached in volatile fields for later calls. Stop objects are
 * built from the journey's stop list by StopOverBuilder.
 */
package talnolor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.DataEntry;
import de.talnolor.data.DepartureFilter;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.InfoMessage;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.OperationDays;
import de.talnolor.data.StopOver;

import java.util.ArrayList;
import java.util.List;

public final class RealtimeJourney extends ConnectionJourney implements MatchingJourney {

    /**
     * Base time stamp; the section times are offsets to it.
     */
    public long timeStampCreated;

    /**
     * Used as fallback if no other data is available.
     */
    @Nullable
    public volatile GeoPoint cachedPosition;

    /**
     * Used as fallback if no other data is available.
     */
    @Nullable
    public volatile Integer cachedHeading;

    /**
     * Holds one point per geometry entry and stays null without geometry. Its index i lines up
     * with sectionList.times index i.
     */
    @Nullable
    public ArrayList<GeoPoint> stopPositions;

    /**
     * Filled in the constructor with one entry per section, in section order.
     */
    @NonNull
    public final ArrayList<DataEntry<OperationDays>> operationDays =
            new ArrayList<>();

    public RealtimeJourney(@NonNull HciJourney journey, @NonNull HciCommon commonData, String opDeviation, String opProduction) {
        super(journey, commonData);

        SectionList sectionList = journey.sectionList;
        // Without geometry stopPositions stays null, and getCurrentPos can only use its fallbacks.
        if (sectionList != null && sectionList.geometry != null) {
            stopPositions = ListConverter.toArrayList(GeoConverter.toGeoPoints(sectionList.geometry, commonData));
        }

        List<? extends SectionData> sections = journey.sections;
        if (!sections.isEmpty()) {
            for (int i = 0; i < sections.size(); i++) {
                // Each entry carries the converted operation days and null as its second value.
                operationDays.add(new DataEntry<>(ListUtils.toOperationDays(sections.get(i), opDeviation, opProduction), null));
            }
        }
    }

    @Override
    public String getDestination() {
        // Falls back to the last stop's name. The result is null when neither a direction text nor
        // a usable last stop exists.
        String dest = journey.getDirTxt();
        if (dest == null) {
            StopOver lastStop = getLastStop();
            if (lastStop != null) {
                dest = lastStop.location.getName();
            }
        }
        return dest;
    }

    @Override
    public int getDistance() {
        Integer distance = journey.distance;
        // A missing distance is reported as -1.
        return distance == null ? -1 : distance;
    }

    @Nullable
    @Override
    public StopOver getPreviousStop() {
        // Uses index 1, so it only returns a stop when getStopAt's four-entry rule holds.
        return getStopAt(1);
    }

    @Nullable
    @Override
    public GeoPoint getCurrentPos(long date, int[] heading, boolean enrouteOnly) {
        boolean headingIsSet = false;

        GeoPoint pos = null;

        // With enrouteOnly false nothing is computed, and the method returns whatever
        // cachedPosition holds from earlier calls.
        if (enrouteOnly) {
            SectionList sectionList = journey.sectionList;
            if (sectionList != null) {
                List<Integer> times = sectionList.times;
                long prevStopRelativeDate = 0;
                for (int i = 0, size = times.size(); i < size; i++) {
                    // Turns an offset into an absolute time. With timeStampCreated 1000 and times
                    // [0, 60, 120], the stops fall at 1000, 1060 and 1120.
                    long stopRelativeDate = times.get(i) + timeStampCreated;

                    // Starting at i = 1 guarantees a previous point exists. Both ends of the
                    // interval are inclusive, and i must also be a valid index into stopPositions.
                    if (i > 0 && date >= prevStopRelativeDate && date <= stopRelativeDate
                            && stopPositions != null && i < stopPositions.size()) {

                        GeoPoint prevPos = stopPositions.get(i - 1);
                        GeoPoint nextPos = stopPositions.get(i);
                        // The arithmetic is done in long so the product of difference and elapsed
                        // time cannot overflow int. For example, latitude 50000000 to 50060000
                        // between times 1000 and 1060, at date 1030, gives 50000000 + 60000 * 30 /
                        // 60 = 50030000. The division truncates.
                        long lat = prevPos.getLatitudeE6()
                                + (((long) nextPos.getLatitudeE6() - (long) prevPos.getLatitudeE6())
                                * (date - prevStopRelativeDate)
                                / (stopRelativeDate - prevStopRelativeDate));
                        long lon = prevPos.getLongitudeE6()
                                + (((long) nextPos.getLongitudeE6() - (long) prevPos.getLongitudeE6())
                                * (date - prevStopRelativeDate)
                                / (stopRelativeDate - prevStopRelativeDate));

                        pos = new GeoPoint((int) lat, (int) lon);

                        // Takes the heading for section i when the caller supplied a non-empty
                        // array and headings has that index.
                        if (heading != null && heading.length > 0 && i < sectionList.headings.size()) {
                            heading[0] = sectionList.headings.get(i);
                            // A negative section heading is replaced by the journey's own heading.
                            if (heading[0] < 0) {
                                //use overwritten heading value
                                heading[0] = journey.heading;
                            }
                            cachedHeading = heading[0];
                            headingIsSet = true;
                        }
                        break;
                    }
                    prevStopRelativeDate = stopRelativeDate;
                }
            }

            // The fallbacks are tried in order: reported position, cached position, then the
            // position of stop 1.
            if (pos == null) {
                // fallback position
                if (getPosition() != null) {
                    pos = getPosition();
                } else if (cachedPosition != null) {
                    pos = cachedPosition;
                } else if (getStopAt(1) != null) {
                    pos = getStopAt(1).location.getGeoPoint();
                }
            }

            // Only a non-null result replaces the cache, so a failed lookup keeps the last known
            // position.
            if (pos != null) {
                cachedPosition = pos;
            }
        }

        // When no heading was set in this call, the cached heading is written instead; this also
        // happens when enrouteOnly is false.
        if (!headingIsSet && cachedHeading != null && heading != null && heading.length > 0) {
            heading[0] = cachedHeading;
        }

        // For enrouteOnly the fresh result is returned, otherwise the cache, which may still be
        // null.
        return enrouteOnly ? pos : cachedPosition;
    }

    @Nullable
    @Override
    public GeoPoint getPosition() {
        // The Y coordinate is passed first as latitude and X second as longitude.
        return journey.position == null ? null : new GeoPoint(journey.position.getYCoordinate(), journey.position.getXCoordinate());
    }

    @Override
    public boolean isBase() {
        return journey.base;
    }

    @Override
    public int getHeading() {
        return journey.heading;
    }

    @NonNull
    @Override
    public List<DataEntry<OperationDays>> getOperationDays() {
        return operationDays;
    }

    @Override
    public void setTimeStampCreated(long timeStampCreated) {
        this.timeStampCreated = timeStampCreated;
    }

    @Nullable
    public StopOver getStopAt(int index) {
        // Returns a stop only when the stop list has exactly four entries and that entry's locX is
        // non-negative; otherwise the result is null.
        if (journey.getStopL().size() == 4 && journey.getStopL().get(index).getLocX() >= 0) {
            StopOverBuilder stopAt = new StopOverBuilder(journey.getStopL().get(index), common, getJourneyDate());

            // An intermediate stop gets both its arrival and its departure applied.
            stopAt.applyArrival();
            stopAt.applyDeparture();

            return stopAt.build();
        }
        return null;
    }

    @Nullable
    @Override
    public StopOver getNextStop() {
        return getStopAt(2);
    }

    @Nullable
    @Override
    public StopOver getFirstStop() {
        // Needs at least two stops. The first stop only gets its departure applied.
        if (journey.getStopL().size() >= 2 && journey.getStopL().get(0).getLocX() >= 0) {
            StopOverBuilder firstStop = new StopOverBuilder(journey.getStopL().get(0), common, getJourneyDate());

            firstStop.applyDeparture();

            return firstStop.build();
        }
        return null;
    }

    @Nullable
    @Override
    public String getOrigin() {
        StopOver firstStop = getFirstStop();
        return firstStop != null ? firstStop.location.getName() : null;
    }

    @Nullable
    @Override
    public StopOver getLastStop() {

        // Same two-stop rule; the last stop only gets its arrival applied.
        if (journey.getStopL().size() >= 2 && journey.getStopL().get(journey.getStopL().size() - 1).getLocX() >= 0) {
            StopOverBuilder lastStop = new StopOverBuilder(journey.getStopL().get(journey.getStopL().size() - 1), common,
                    getJourneyDate());

            lastStop.applyArrival();

            return lastStop.build();
        }
        return null;
    }

    @Override
    public int getMessageCount() {
        return journey.messages.size();
    }

    @Nullable
    @Override
    public InfoMessage getMessage(int index) {
        // Always returns null, whatever getMessageCount reports.
        return null;
    }

    @Override
    @NonNull
    public DepartureFilter getJourneyDate() {
        return ListUtils.toJourneyDate(journey.getDate());
    }
}

package talnolor;

import de.talnolor.data.AltitudeInfo;
import de.talnolor.data.GisData;
import de.talnolor.data.Message;
import de.talnolor.data.SegmentStyle;
import de.talnolor.data.StopOver;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.TalnolorDataTypes;

/**
 * A part of a connection: a ride ({@link ConSection}) or a walk, bike or other individual
 * transport ({@link TrafficSection}).
 * <p>
 * The stops go by two names: an implementation gives either getDepartureStop/getArrivalStop or
 * getDeparture/getArrival, and the other pair answers from it.
 */
public interface Section {
    String getName();

    String getSectionId();

    default StopOver getDepartureStop() {
        return getDeparture();
    }

    default StopOver getDeparture() {
        return getDepartureStop();
    }

    default StopOver getArrivalStop() {
        return getArrival();
    }

    default StopOver getArrival() {
        return getArrivalStop();
    }

    /** Distance in metres. */
    int getDistance();

    /** Duration in minutes. */
    int getDuration();

    TalnolorDataTypes.ChangeRating getChangeRating();

    /** Minutes to change to the next section. */
    int getChangeDuration();

    String getChangeText();

    Message getMessage(int index);

    int getMessageCount();

    GisData getGisData();

    void setGisData(GisData gisData);

    /** The section's route, under the name the map code uses. */
    default GisData getPolyline() {
        return getGisData();
    }

    /** The signet of the section's product. */
    StyledProductIcon getIcon();

    SegmentStyle getDetailStyle();

    SegmentStyle getOverviewStyle();

    /** Whether the section can be split at its stops. */
    boolean canSplit(boolean equals);

    boolean isSubscribable();

    AltitudeInfo getAttributes();

    default AltitudeInfo getAltitudeInfo() {
        return getAttributes();
    }
}

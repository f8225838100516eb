package talnolor;

import de.talnolor.data.TalnolorDataTypes;

/**
 * A section of individual transport (walk, bike, taxi, transfer ...).
 */
public interface TrafficSection extends GisSection {
    TalnolorDataTypes.IVGisType getType();

    /** Whether the section is left out of the displayed list. */
    boolean isHidden();

    /** Traffic reports along the section; null when there are none. */
    default TrafficInformation getTrafficInformation() {
        return null;
    }
}

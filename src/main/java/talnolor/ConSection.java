package talnolor;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyStops;
import de.talnolor.data.Product;
import de.talnolor.data.TalnolorDataTypes;

/**
 * A connection section ridden on a public transport journey.
 */
public interface ConSection extends JourneySection {
    Journey getJourney();

    Product getProduct();

    /** The direction shown on the vehicle. */
    String getDestination();

    /** The stops along the section, under the name the navigation cards use. */
    default JourneyStops getAllStops() {
        return getStops();
    }

    TalnolorDataTypes.ProblemState getProblemState();

    /** Whether the journey's whole stop sequence can be loaded. */
    boolean isAllStopsAvailable();
}

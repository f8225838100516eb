package talnolor;

import de.talnolor.data.Journey;
import de.talnolor.data.Product;

/**
 * A connection section ridden on a public transport journey.
 */
public interface ConSection extends JourneySection {
    Journey getJourney();

    Product getProduct();

    /** The direction shown on the vehicle. */
    String getDestination();

    /** Whether the journey's whole stop sequence can be loaded. */
    boolean isAllStopsAvailable();
}

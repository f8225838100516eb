package talnolor;

import de.talnolor.data.JourneyStops;

/**
 * A section ridden on a journey, with the journey's stops along it.
 */
public interface JourneySection extends Section {
    JourneyStops getStops();
}

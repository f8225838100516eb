package talnolor;

import java.util.List;

import de.talnolor.data.Journey;

/**
 * A journey that runs at regular intervals: the further runs, the interval in minutes and how
 * many more times it runs.
 */
public class Frequency {
    public final List<? extends Journey> journeys;
    public final int intervalMinutes;
    public final int repetitions;

    public Frequency(List<? extends Journey> journeys, int intervalMinutes, int repetitions) {
        this.journeys = journeys;
        this.intervalMinutes = intervalMinutes;
        this.repetitions = repetitions;
    }
}

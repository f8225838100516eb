package talnolor;

import java.util.List;

import de.talnolor.data.Journey;

/**
 * A journey that runs at regular intervals: the further runs and the shortest and longest wait in
 * minutes between two runs.
 */
public class Frequency {
    public final List<? extends Journey> journeys;
    public final int shortWT;
    public final int longWT;

    public Frequency(List<? extends Journey> journeys, int shortWT, int longWT) {
        this.journeys = journeys;
        this.shortWT = shortWT;
        this.longWT = longWT;
    }
}

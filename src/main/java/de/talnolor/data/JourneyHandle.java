package de.talnolor.data;

/**
 * What a journey is found again by on the server that delivered it.
 */
public interface JourneyHandle {
    enum Source { UNKNOWN, KERNEL, HCI }

    Source getSource();

    String getData();

    StopOver getReferenceStop();

    MyCalendar getReferenceDate();
}

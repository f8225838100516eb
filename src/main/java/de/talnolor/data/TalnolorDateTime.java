package de.talnolor.data;

/**
 * A point in time made from a day and a time of day ({@link DepartureFilter#atTime(int)}); now
 * when made without arguments.
 */
public class TalnolorDateTime extends DepartureFilter {
    public TalnolorDateTime() {
    }

    public TalnolorDateTime(DepartureFilter other) {
        super(other);
    }
}

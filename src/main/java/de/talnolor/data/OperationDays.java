package de.talnolor.data;

/**
 * The days a connection or journey runs: one character per day from {@link #firstDay} on,
 * '1' where it runs and '0' where it does not.
 */
public class OperationDays {
    public final DepartureFilter firstDay;
    public final String bitString;

    public OperationDays(DepartureFilter firstDay, String bitString) {
        this.firstDay = firstDay;
        this.bitString = bitString;
    }

    public DepartureFilter getFirstDay() {
        return firstDay;
    }

    public String getBitString() {
        return bitString;
    }
}

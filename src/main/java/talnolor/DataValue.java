package talnolor;

/**
 * A data value; a NumberConverter makes a number of it.
 */
public interface DataValue {
}

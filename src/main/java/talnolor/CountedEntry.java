package talnolor;

/**
 * An entry that is counted; TimedCounter adds its size and time stamp.
 */
public interface CountedEntry {
}

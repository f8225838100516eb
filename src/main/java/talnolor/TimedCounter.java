package talnolor;

/**
 * A counted entry with a size and a time stamp.
 */
public interface TimedCounter extends CountedEntry {
    int getSize();

    long getTimestamp();
}

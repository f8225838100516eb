/*
 * Closed range of long values from first to last, inclusive at both ends; a range whose first
 * exceeds last is empty.
 */
package talnolor;

public final class LongRange extends LongInterval {
    static {
        new LongRange(1L, 0L);
    }

    public LongRange(long j, long j2) {
        super(j, j2);
    }

    public final boolean contains(long j) {
        return this.first <= j && j <= this.last;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LongRange) {
            long j = this.first;
            long j2 = this.last;
            LongRange other = (LongRange) obj;
            // All empty ranges are equal
            if (j > j2 && other.first > other.last) {
                return true;
            }
            return j == other.first && j2 == other.last;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long j = this.first;
        long j2 = this.last;
        if (j <= j2) {
            // Every empty range hashes to -1, which keeps hashCode consistent with equals treating
            // all empty ranges as equal; for example, 5..3 and 9..2 compare equal and share that
            // hash.
            return (int) (((j ^ (j >>> 32)) * 31) + (j2 ^ (j2 >>> 32)));
        }
        return -1;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}

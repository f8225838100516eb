/*
 * Orders two Comparables, with null sorting before any non-null value.
 */
package talnolor;

public class NullSafeCompare {

  public static final int compareNullSafe(Comparable a, Comparable b) {
    if (a == b)
      return 0;

    if (a == null)
      return -1;

    if (b == null)
      return 1;

    return a.compareTo(b);
  }
}

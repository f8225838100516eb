/*
 * Groups journeys for a station board and orders the groups. groupByProduct() puts each journey
 * into TreeMap buckets keyed by the index of every line priority mask it matches.
 * addToAggregation() merges the journey into an existing AggregationEntry with the same product
 * name, destination, origin and stop name, or starts a new entry. AggregationEntry orders entries
 * by time when options were given, then by product class, then by a chunked comparison of product
 * names, then by direction, and last by name length.
 */
package talnolor;

import android.util.Log;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.TalnolorTextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public final class EntryAggregation {

  public static void addToAggregation(TreeMap<Integer, List<AggregationEntry>> hash,
      Integer num, JourneyEntry jny, AggregationOptions options) {
    if (hash.get(num) != null) {
      boolean foundEntry = false;
      List<AggregationEntry> aggregationEntries = hash.get(num);
      for (int i = 0; i < aggregationEntries.size(); i++) {
        AggregationEntry entry = aggregationEntries.get(i);
        JourneyEntry entryFirstJny = entry.getFirstJourney();
        // equalStrings treats two nulls as equal, so journeys that both lack the same field still
        // merge.
        foundEntry =
            (AggregationEntry.equalStrings(entryFirstJny.getProduct().name, jny.getProduct().name)
                && AggregationEntry.equalStrings(entryFirstJny.getDestination(), jny.getDestination())
                && AggregationEntry.equalStrings(entryFirstJny.getOrigin(), jny.getOrigin())
                && AggregationEntry.equalStrings(entryFirstJny.getStop().location.getName(),
                jny.getStop().location.getName()));

        if (foundEntry) {
          // There is already an entry with the same name in the line
          entry.journeys.add(jny);
          // Stops at the first matching entry, so a journey is added to at most one entry per
          // bucket.
          break;
        }
      }
      if (!foundEntry) {
        aggregationEntries.add(new AggregationEntry(jny, options));
      }
    }
    else {
      // create new list
      hash.put(num, new LinkedList<>());
      hash.get(num).add(new AggregationEntry(jny, options));
    }
  }

  public static TreeMap<Integer, List<AggregationEntry>> groupByProduct(int[] linePrio,
      List<JourneyEntry> journeys, AggregationOptions aggregationOptions) {
    TreeMap<Integer, List<AggregationEntry>> hash = new TreeMap<>();

    for (JourneyEntry jny : journeys) {
      boolean added = false;
      for (int i = 0; i < linePrio.length; i++) {
        // Each mask is tested against the product class bits. A journey that overlaps several
        // masks is added to each matching bucket: for example, class 4 with masks {6, 4} goes to
        // buckets 0 and 1.
        if ((linePrio[i] & jny.getProduct().productClass) != 0) {
          added = true;
          addToAggregation(hash, i, jny, aggregationOptions);
        }
      }
      if (!added) {
        // Journeys that match no mask go to key Integer.MAX_VALUE, which the TreeMap iterates
        // last.
        addToAggregation(hash, Integer.MAX_VALUE, jny, aggregationOptions);
      }
    }

    return hash;
  }

  public static final class AggregationEntry implements Comparable<AggregationEntry> {
    public final LinkedList<JourneyEntry> journeys;
    public GeneralStationTableUtils.EntryAggregationTimeComparator timeComparator;

    public AggregationEntry(JourneyEntry jny, AggregationOptions aggregationOptions) {
      // Without options there is no time comparator, and compareWith goes straight to the product
      // class.
      if (aggregationOptions != null) {
        this.timeComparator = new GeneralStationTableUtils.EntryAggregationTimeComparator();
        this.timeComparator.setDeparture(aggregationOptions.departure);
        this.timeComparator.setUseRealtime(aggregationOptions.useRealtime);
      }

      journeys = new LinkedList<>();
      journeys.add(jny);
    }

    public final JourneyEntry getFirstJourney() {
      return journeys.get(0);
    }

    public static boolean equalStrings(String s1, String s2) {
      return (s1 == null && s2 == null) || (s1 != null && s1.equals(s2));
    }

    @Override
    public final int compareTo(AggregationEntry o2) {
      // compareTo fixes departure to true, so it compares destinations rather than origins.
      Log.w("EntryAggregation",
          "Compared EntryAggregations without regards to departure/arrival! Consider using compareTo(EntryAggregation, boolean)!");
      return compareWith(o2, true);
    }

    @SuppressWarnings("ConstantConditions")
    public final int compareWith(AggregationEntry that, boolean departure) {
      int result;

      if (this.timeComparator != null) {
        result = this.timeComparator.compare(this, that);
        if (result != 0) {
          return result;
        }
      }

      // Negative when this entry's product class is lower, so lower classes sort first.
      result = this.getFirstJourney().getProduct().productClass - that.getFirstJourney().getProduct().productClass;
      if (result != 0) {
        return result;
      }

      final String s1 = this.getFirstJourney().getProduct().name, s2 =
          that.getFirstJourney().getProduct().name;
      // we have to use chunks here, otherwise, S10 will show up between S1 and S2
      int len1 = s1.length();
      int len2 = s2.length();
      int i1 = 0;
      int i2 = 0;

      // The loop ends as soon as either name runs out of characters. Any leftover length
      // difference is settled only after the direction comparison.
      while (i1 < len1 && i2 < len2) {
        String chunk1 = TalnolorTextUtils.getChunk(s1, len1, i1);
        i1 += chunk1.length();
        String chunk2 = TalnolorTextUtils.getChunk(s2, len2, i2);
        i2 += chunk2.length();

        if (TalnolorTextUtils.isDigit(chunk1.charAt(0)) && TalnolorTextUtils.isDigit(
            chunk2.charAt(0))) {
          // Both strings start with digits, e.g. S6 and S10
          result = chunk1.length() - chunk2.length();
          if (result == 0) {
            for (int i = 0; i < chunk1.length(); i++) {
              // at this point, chunk1 and chunk2 are guaranteed to have the same length
              result = chunk1.charAt(i) - chunk2.charAt(i);
              if (result != 0) {
                return result;
              }
            }
          }
        }
        else {
          result = TalnolorTextUtils.compareLocaleStrings(chunk1, chunk2);
        }

        // We are here when the current chunks don't match, result contains the difference
        if (result != 0) {
          return result;
        }
      }

      // Departures compare destinations and arrivals compare origins, using the same locale
      // comparison as non-digit chunks.
      String dest1 =
          departure ? this.getFirstJourney().getDestination() : this.getFirstJourney().getOrigin();
      String dest2 =
          departure ? that.getFirstJourney().getDestination() : that.getFirstJourney().getOrigin();
      result = TalnolorTextUtils.compareLocaleStrings(dest1, dest2);
      if (result != 0) {
        return result;
      }

      // everything equal, compare lengths
      return len1 - len2;
    }
  }

  public static boolean isFilteredByType(ConnectionEntry connection) {
    if (MainConfig.instance.isTypeFilterEnabled()) {
      // A connection is filtered only when the type filter is enabled and its stop location type
      // is not 1.
      if (1 != connection.getStopEntry().location.getType()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Options for the time comparison of aggregated entries: <code>departure</code> selects
   * departures or arrivals, <code>useRealtime</code> configures if realtime data shall be used.
   */
  public static final class AggregationOptions {
    public boolean departure = false;
    public boolean useRealtime = false;
  }

  public static final class AggregationGroup {
    public int priority;
    public AggregationEntry aggregation;

    public AggregationGroup(int priority) {
      this.priority = priority;
    }

    public AggregationGroup(EntryAggregation.AggregationEntry aggregation) {
      // Groups built from an entry get Integer.MIN_VALUE, the lowest possible priority value.
      this.priority = Integer.MIN_VALUE;
      this.aggregation = aggregation;
    }
  }
}

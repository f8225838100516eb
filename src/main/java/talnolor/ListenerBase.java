package talnolor;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contract for a multi-valued map from string names to lists of string values, with bulk append,
 * lookup, clearing and a staleness check.
 */
public interface ListenerBase {
    void appendAll(String name, Iterable<String> values);
    Set<Map.Entry<String, List<String>>> entries();
    List<String> getValues(String name);
    void clear();
    boolean contains(String name);
    boolean isStale();
    boolean isEmpty();
    Set<String> names();
}

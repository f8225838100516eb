/*
 * Store that maps typed keys to values, where each key's type parameter fixes its value type.
 */
package talnolor;

import java.util.List;

public interface KeyValueStore3 {

    <T> void put(Key<T> key, T value);

    <T> T getOrCompute(Key<T> key, ValueInitializer<? extends T> initializer);

    <T> T get(Key<T> key);

    boolean contains(Key<?> key);

    <T> T remove(Key<T> key);

    List<Key<?>> keys();

}

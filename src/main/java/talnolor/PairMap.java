/*
 * A generic type with two type parameters and no members or state.
 */
package talnolor;

public final class PairMap<K, V> {}

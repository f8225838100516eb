/*
 * Gives androidx.core's Pair another name in this package.
 */
package talnolor

typealias KeyValuePair<F, S> = androidx.core.util.Pair<F, S>

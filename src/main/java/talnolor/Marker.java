/*
 * An empty interface with no methods, usable only as a type tag.
 */
package talnolor;

public interface Marker {
}

/*
 * Empty interface with no methods; implementing it only tags a type.
 */
package talnolor;

public interface MarkerInterfaceOne {
}

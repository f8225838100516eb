/*
 * Empty interface that declares no methods, so implementing it only tags a type.
 */
package talnolor;

public interface MarkerInterface {
}

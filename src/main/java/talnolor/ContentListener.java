/*
 * Declares a marker interface that adds no members to ListenerBase.
 */
package talnolor;

public interface ContentListener extends ListenerBase {
}

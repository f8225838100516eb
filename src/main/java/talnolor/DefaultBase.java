/*
 * Concrete BaseItem subclass that adds no members, so it can be instantiated directly.
 */
package talnolor;

public final class DefaultBase extends BaseItem {
}

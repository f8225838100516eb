/*
 * Deprecated LifecycleOwner that redeclares getLifecycle and adds nothing else.
 */
package talnolor;

@Deprecated
public interface DeprecatedLifecycleOwner extends androidx.lifecycle.LifecycleOwner {
    androidx.lifecycle.Lifecycle getLifecycle();
}

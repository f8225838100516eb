package talnolor;

/**
 * Deprecated lifecycle provider with a single getLifecycle accessor.
 */
@Deprecated
public interface DeprecatedLifecycleOwner extends LifecycleProvider {
    androidx.lifecycle.Lifecycle getLifecycle();
}

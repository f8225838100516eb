package talnolor;

/**
 * A delegate, as a DelegateProvider supplies it.
 */
public interface Delegate {
}

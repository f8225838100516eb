/*
 * Declares a single method that hands a Delegate object back to callers.
 */
package talnolor;

public interface DelegateProvider {
    Delegate getDelegate();
}

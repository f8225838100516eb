package talnolor;

/**
 * Base of the holders of a listener target, such as TargetHolder.
 */
public abstract class BaseTargetHolder {
}

package talnolor;

/** The look of a route line item taken from its section as it is. */
public class DefaultLineAppearance implements LineAppearance {
}

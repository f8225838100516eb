package talnolor;

/** The departure or arrival choice a DateTimeController's dialog and button show and set. */
public interface RequestFilter {
    RequestDirectionParams getOptions();
}

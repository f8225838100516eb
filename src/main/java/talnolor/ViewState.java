package talnolor;

/**
 * The state a view is shown in; MarkerState gives a map marker's idle and active states.
 */
public abstract class ViewState {
}

/*
 * Observer that ignores the changed value and asks its owning ClickWrapper to refresh each time it
 * is notified.
 */
package talnolor;

public final class BooleanChangeListener implements ChangeObserver {
    public final ClickWrapper owner;

    public BooleanChangeListener(ClickWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object o) {
        Boolean bool = (Boolean) o;
        owner.refresh();
    }
}

/*
 * A keyed registration for a listener key that also keeps the delegate it belongs to.
 */
package talnolor;

public final class ListenerAdapter extends KeyedRegistration {

    public final RegistrationDelegate delegate;

    public ListenerAdapter(RegistrationDelegate delegate, ListenerStore.Key listener) {
        super(listener);
        this.delegate = delegate;
    }
}

/*
 * Lifecycle observer that copies each emitted Boolean into the fragment's loading flag and then
 * refreshes its header, so the header reflects the new state.
 */
package talnolor;

import androidx.lifecycle.Observer;
public final class BooleanObserver2 implements Observer {

    public final JourneyDetailsFragment owner;


    public BooleanObserver2(JourneyDetailsFragment owner) {
        this.owner = owner;
    }


    @Override
    public final void onChanged(Object value) {
        // Unboxing cast: a null or non-Boolean emission throws here.
        boolean loading = (Boolean) value;
        JourneyDetailsFragment owner = this.owner;
        owner.loading = loading;
        owner.updateHeader();
    }
}

/*
 * Keeps a map-animation adapter as its MapListenerRegistry listener; the constructor calls the
 * base constructor and then stores the adapter.
 */
package talnolor;

import de.talnolor.googlemap.component.GoogleMapComponent$MapAnimation$Adapter;

public final class GoogleMapListenerAdapter extends MapComponentBase {
    public final MapListenerRegistry.Listener listener;

    public GoogleMapListenerAdapter(GoogleMapComponent$MapAnimation$Adapter mapAnimationAdapter) {
        super();
        this.listener = mapAnimationAdapter;
    }
}

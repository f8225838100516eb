/*
 * MapCallback implementation that only stores the GoogleMapComponent it was created with.
 */
package talnolor;

import de.talnolor.googlemap.component.GoogleMapComponent;

public final class GoogleMapListener implements MapListenerRegistry.MapCallback {
  public final GoogleMapComponent mapComponent;
  public GoogleMapListener(GoogleMapComponent mapComponent){
    this.mapComponent = mapComponent;
  }

}

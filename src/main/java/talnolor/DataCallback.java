/*
 * Callback interface with one method that receives a JourneyStops value.
 */
package talnolor;

import de.talnolor.data.JourneyStops;

public interface DataCallback {
    void accept(JourneyStops data);
}

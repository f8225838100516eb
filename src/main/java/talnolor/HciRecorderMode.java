/*
 * Maps recorder mode names to numbers, and as a component factory it passes its provider to
 * TransportRegistrar.a and returns the result.
 */
package talnolor;

import com.google.firebase.datatransport.TransportRegistrar;

public final class HciRecorderMode implements ComponentFactory2 {
    /**
     * Matching is exact and case-sensitive: OFF gives 1, RECORD 2 and PLAYBACK 3. Null throws
     * NullPointerException, and any other name throws IllegalArgumentException containing that
     * name.
     */
    public static int parseMode(String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("OFF")) {
            return 1;
        } else {
            if (str.equals("RECORD")) {
                return 2;
            }
            if (str.equals("PLAYBACK")) {
                return 3;
            }
            throw new IllegalArgumentException("No enum constant de.talnolor.net.hci.HciRecorder.Mode.".concat(str));
        }
    }

    @Override
    public Object getComponents(ComponentProvider provider) {
        return TransportRegistrar.a(provider);
    }
}

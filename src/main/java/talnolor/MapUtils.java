/*
 * Returns a read-only view over a fresh copy, so later changes to the original map never show
 * through.
 */
package talnolor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MapUtils {

    public static Map unmodifiableCopy(HashMap original) {
        return Collections.unmodifiableMap(new HashMap(original));
    }
}

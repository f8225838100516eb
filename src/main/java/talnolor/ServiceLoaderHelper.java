/*
 * Returns an iterator over a fixed one-element list holding a DefaultServiceProvider. Any failure
 * while building it is rethrown as ServiceConfigurationError with the cause kept.
 */
package talnolor;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public final class ServiceLoaderHelper {
    public static Iterator loadServices() {
        try {
            return Arrays.asList(new ServiceProvider[]{new DefaultServiceProvider()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }
}

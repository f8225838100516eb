/*
 * Maps request parameters to the name of their location, or to null.
 */
package talnolor;

import kotlin.jvm.functions.Function1;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;

public final class LocationNameMapper implements Function1 {
    public final LocationNameSource owner;

    public LocationNameMapper(LocationNameSource owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        RequestParamsBase params = (RequestParams2) obj;
        if (params != null) {
            Location location = params.location;
            // A name is returned for type 1 locations, or for any type when the main config shows
            // location names; a null input or a null location gives null.
            if (location != null && (location.getType() == 1 || MainConfig.instance.showsLocationNames())) {
                return params.location.getName();
            }
        }
        return null;
    }
}

/*
 * Builds the start station label for station table params, or returns null. A label is produced
 * only when the params and their location exist, and either the location's type is 1 or the main
 * config allows every location type. The location is then passed as the format argument of the
 * haf_descr_start_station string.
 */
package talnolor;

import kotlin.jvm.functions.Function1;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;

public final class StartStationLabelFunction implements Function1 {
    public final StationSource stationSource;
    public final StationDescriptions contextProvider;

    public StartStationLabelFunction(StationSource stationSource, StationDescriptions contextProvider) {
        this.stationSource = stationSource;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object invoke(Object obj) {
        LocationParams params = (StationTableParams) obj;
        this.stationSource.getClass();
        if (params != null) {
            Location location = params.location;
            if (location != null && (location.getType() == 1 || MainConfig.instance.isStartForAllLocationTypes())) {
                Location startLocation = params.location;
                StationDescriptions descriptions = this.contextProvider;
                if (startLocation != null) {
                    return descriptions.context.getResources()
                            .getString(de.talnolor.android.stationtable.R.string.haf_descr_start_station, startLocation);
                }
                descriptions.getClass();
            }
        }
        return null;
    }
}

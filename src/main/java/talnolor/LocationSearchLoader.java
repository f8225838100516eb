package talnolor;

import android.content.Context;

import de.talnolor.app.MainConfig;

public final class LocationSearchLoader extends BaseLocationLoader {

    public LocationSearchLoader(Context context, String service, boolean incomplete, String lang) {
        super(context, 1000, incomplete, false, service, lang);
    }

    @Override
    public final ResultLoader.Task createTask() {
        // The result limit comes from config key LOCATION_SEARCH_MAX_RESULT_COUNT, and is 25 when
        // unset.
        int limit = MainConfig.instance.getInt("LOCATION_SEARCH_MAX_RESULT_COUNT", 25);
        return new LocationSearchTask(this, limit);
    }
}

package talnolor;

import java.util.Map;

import de.talnolor.app.MainConfig;
import de.talnolor.data.DepartureFilter;
import de.talnolor.data.Location;
import de.talnolor.data.ProductFilter;

/**
 * Parameters of a station board request: departures or arrivals at the start location from the
 * request time on, optionally only those heading for the direction locations.
 */
public class TalnolorStationRequest extends RequestParams2 {

    public Location[] directions = new Location[0];

    /** A departure board request without a station, for now. */
    public TalnolorStationRequest() {
        super();
    }

    public TalnolorStationRequest(Location location, DepartureFilter time, boolean departure) {
        super(location, time, departure);
    }

    public TalnolorStationRequest(TalnolorStationRequest other) {
        super();
        readParams(de.talnolor.utils.ByteArrayTools.stringToMap(other.serialize2(0)));
    }

    /**
     * Deserialization constructor.
     *
     * @param map Request params from serialization
     */
    public TalnolorStationRequest(Map<String, String> map) {
        super();
        readParams(map);
    }

    @Override
    public void readParams(Map<String, String> map) {
        super.readParams(map);
        int count = map.get("directionCount") != null ? Integer.parseInt(map.get("directionCount")) : 0;
        directions = new Location[count];
        for (int i = 0; i < count; i++) {
            directions[i] = Location.deserialize(map.get("direction" + i));
        }
    }

    @Override
    public String serialize2(int options) {
        StringBuilder out = new StringBuilder(1024);
        appendInt(out, "type", 1);
        out.append(super.serialize2(options));
        appendInt(out, "directionCount", directions.length);
        for (int i = 0; i < directions.length; i++) {
            appendParam(out, "direction" + i, directions[i] == null ? null : directions[i].serialize((options & 0x80) != 0));
        }
        return out.toString();
    }

    public void setTime(DepartureFilter time, boolean useNowMode) {
        setRequestTime(time, useNowMode);
    }

    @Override
    public ProductFilter getProductFilter() {
        return ProductFilterFactory.create(MainConfig.instance.productSettings,
                ProductFilterFactory.Usage.STATION_TABLE);
    }
}

/*
 * Carries train search parameters and converts them to and from a flat string map. The map
 * constructor reads each known key after the superclass params. serialize2 writes the same keys
 * after a type marker of 2 and the superclass output, so a serialized request can be rebuilt.
 * Absent numeric keys leave fields at 0, and absent flags read as false.
 */
package talnolor;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoRect;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ZugPosMode;
import de.talnolor.data.Journey;
import de.talnolor.data.ProductFilter;
import androidx.annotation.Keep;

import java.util.Map;

/**
 * Parameters for a train search request.
 */
public final class TrainSearchRequest extends RequestParams2 {

    /**
     * Held as integer coordinates read through its E6 getters, matching the lat1/lon1 (lower-left)
     * and lat2/lon2 (upper-right) map keys.
     */
    public GeoRect boundingBox;
    public int interval;
    public int intervalStep;
    public int maxTrains;
    public boolean realtimeOnly;
    public TalnolorDataTypes.ZugPosMode positionMode = TalnolorDataTypes.ZugPosMode.CALC_ONLY;
    public int radius;
    public String uicFilter;
    public boolean ignoreDate;
    public boolean ignoreTime;
    public Connection2 connectionFilter;
    public Journey journeyFilter;
    public String stationFilter;
    public String trainName;

    /**
     * Deserialization constructor.
     *
     * @param map Request params from serialization
     */
    @Keep
    public TrainSearchRequest(Map<String, String> map) {
        readParams(map);

        // The box is built only when all four corner keys exist, so a partial set leaves it null.
        // A non-numeric value throws NumberFormatException, as it does for every int parsed here.
        if (map.get("boundingBox.lon1") != null && map.get("boundingBox.lat1") != null
                && map.get("boundingBox.lon2") != null && map.get("boundingBox.lat2") != null) {
            boundingBox = new GeoRect(
                    Integer.parseInt(map.get("boundingBox.lat1")),
                    Integer.parseInt(map.get("boundingBox.lon1")),
                    Integer.parseInt(map.get("boundingBox.lat2")),
                    Integer.parseInt(map.get("boundingBox.lon2")));
        }
        if (map.get("interval") != null) {
            interval = Integer.parseInt(map.get("interval"));
        }
        if (map.get("intervalStep") != null) {
            intervalStep = Integer.parseInt(map.get("intervalStep"));
        }
        if (map.get("maxTrains") != null) {
            maxTrains = Integer.parseInt(map.get("maxTrains"));
        }
        // Only the exact string "1" counts as true; a missing key or any other text gives false.
        realtimeOnly = "1".equals(map.get("rtOnly"));
        if (map.get("zugposmode") != null) {
            // valueOf needs the exact enum constant name, as serialize2 writes it with name(); an
            // unknown name throws IllegalArgumentException and a missing key keeps CALC_ONLY.
            positionMode = TalnolorDataTypes.ZugPosMode.valueOf(map.get("zugposmode"));
        }
        if (map.get("radius") != null) {
            radius = Integer.parseInt(map.get("radius"));
        }
        uicFilter = map.get("uicFilter");
        ignoreDate = "1".equals(map.get("ignoreDate"));
        ignoreTime = "1".equals(map.get("ignoreTime"));
        // The two filters use different codec entry points, paired with journeyToJson and
        // connectionToJson on the writing side.
        if (map.get("journeyFiltered") != null) {
            journeyFilter = TalnolorJsonCodec.parseJsonWrapper(map.get("journeyFiltered"));
        }
        if (map.get("connectionFiltered") != null) {
            connectionFilter = TalnolorJsonCodec.parseJsonObject(map.get("connectionFiltered"));
        }
        stationFilter = map.get("stationFilter");
        trainName = map.get("trainName");
    }

    /**
     * Creates default request params.
     */
    public TrainSearchRequest() {
        super();
    }

    @Override
    public final String serialize2(int i) {
        // 2048 is only the initial builder capacity; the builder grows as needed.
        StringBuilder stringBuilder = new StringBuilder(2048);
        appendInt(stringBuilder, "type", 2);
        stringBuilder.append(super.serialize2(i));
        // Writes the lower latitude and left longitude as the first corner and the upper latitude
        // and right longitude as the second, which is the order the map constructor feeds into
        // GeoRect.
        if (boundingBox != null) {
            appendInt(stringBuilder, "boundingBox.lat1", boundingBox.getLowerLatitudeE6());
            appendInt(stringBuilder, "boundingBox.lon1", boundingBox.getLeftLongitudeE6());
            appendInt(stringBuilder, "boundingBox.lat2", boundingBox.getUpperLatitudeE6());
            appendInt(stringBuilder, "boundingBox.lon2", boundingBox.getRightLongitudeE6());
        }
        // Numbers and flags are written even when they are 0 or false, so reading the result back
        // restores the same values.
        appendInt(stringBuilder, "interval", interval);
        appendInt(stringBuilder, "intervalStep", intervalStep);
        appendInt(stringBuilder, "maxTrains", maxTrains);
        appendParam(stringBuilder, "rtOnly", realtimeOnly ? "1" : "0");
        appendParam(stringBuilder, "zugposmode", positionMode.name());
        appendInt(stringBuilder, "radius", radius);
        appendParam(stringBuilder, "uicFilter", uicFilter);
        appendParam(stringBuilder, "ignoreDate", ignoreDate ? "1" : "0");
        appendParam(stringBuilder, "ignoreTime", ignoreTime ? "1" : "0");
        if (journeyFilter != null) {
            appendParam(stringBuilder, "journeyFiltered", TalnolorJsonCodec.journeyToJson(journeyFilter));
        }
        if (connectionFilter != null) {
            appendParam(stringBuilder, "connectionFiltered", TalnolorJsonCodec.connectionToJson(connectionFilter));
        }
        appendParam(stringBuilder, "stationFilter", stationFilter);
        appendParam(stringBuilder, "trainName", trainName);
        return stringBuilder.toString();
    }

    @Override
    public final ProductFilter getProductFilter() {
        // Derived from the global product settings for train search; no field of this request
        // affects the result.
        return ProductFilterFactory.create(MainConfig.instance.productSettings,
                ProductFilterFactory.Usage.TRAIN_SEARCH);
    }

    @Override
    public final String getProductName() {
        // A set train name takes precedence; otherwise the superclass decides.
        return trainName != null ? trainName : super.getProductName();
    }
}

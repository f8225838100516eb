package talnolor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import de.talnolor.app.MainConfig;
import de.talnolor.data.DepartureFilter;
import de.talnolor.data.Location;
import de.talnolor.data.ProductFilter;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.utils.ByteArrayTools;

/**
 * Parameters of a trip search: from the start location to the destination over optional vias
 * (each with a stay in minutes), avoiding optional anti-vias, at the request time as departure or
 * arrival. A reference (reconstruction key) asks the server to rebuild a known connection.
 */
public class ConnectionRequest extends RequestParams2 {

    public Location destination;
    public Location[] viaLocations = new Location[0];
    public int[] viaIndexes = new int[0];
    public int[] durations = new int[0];
    /** One slot per anti-via (CONNECTION_OPTIONS_ANTIVIA_COUNT), empty ones null. */
    public Location[] antiViaLocations = antiViaSlots(0);
    public String reference;
    public String profileId;
    /** Length of a request interval in minutes (interval subscriptions). */
    public int duration;
    /** Kind of search; 2 searches with the journey filters. */
    public int requestType;
    /** Filters for requestType 2; null: built from the options. Not serialized. */
    public List<HCIJourneyFilter> journeyFilters;
    /** How many connections to ask for; 0: as the server likes. */
    public int numberOfConnections;
    public boolean withStops;
    /** At most this many changes; -1: any. */
    public int maxChanges = -1;
    /** At least this many minutes to change; -1: the server's default. */
    public int minChangeTime = -1;
    public List<Location> preferredStartStations = new ArrayList<>();
    public List<Location> preferredTargetStations = new ArrayList<>();
    /** Line names the search keeps to (inclusive) or avoids; null: no line filter. */
    public String[] lineFilter;
    public boolean lineFilterInclusive;
    /** Names typed for vias not yet chosen as locations. */
    public List<String> viaNames = new ArrayList<>();
    /** The commuter alarm this request belongs to, or null. Not serialized. */
    public de.talnolor.data.IntervalPushAbo abo;
    /** The scroll context of an earlier/later request and its mode (0: a new search). Not serialized. */
    public String scrollContext;
    public int scrollMode;

    public ConnectionRequest(Location from, Location to, DepartureFilter time) {
        this(from, to, time, true);
    }

    public ConnectionRequest(Location from, Location to, DepartureFilter time, boolean departure) {
        super(from, time, departure);
        this.destination = to;
    }

    /** A request with the options of the given options profile (ProfileManager), without locations. */
    public ConnectionRequest(String profileId) {
        super();
        Profile profile = ProfileManager.getInstance().getProfile(profileId);
        if (profile != null) {
            readParams(ByteArrayTools.stringToMap(profile.params.serialize2(0)));
        }
        this.profileId = profileId;
    }

    public ConnectionRequest(ConnectionRequest other) {
        this(other, 0);
    }

    /** A copy holding what {@link #serialize2(int)} writes with the given mask. */
    public ConnectionRequest(ConnectionRequest other, int mask) {
        this(ByteArrayTools.stringToMap(other.serialize2(mask)));
    }

    /**
     * Deserialization constructor.
     *
     * @param map Request params from serialization
     */
    public ConnectionRequest(Map<String, String> map) {
        super();
        readParams(map);
    }

    @Override
    public void readParams(Map<String, String> map) {
        super.readParams(map);
        if (map.get("destination") != null && !"".equals(map.get("destination"))) {
            destination = Location.deserialize(map.get("destination"));
        }
        int vias = map.get("viaCount") != null ? Integer.parseInt(map.get("viaCount")) : 0;
        initVias(new Location[vias]);
        for (int i = 0; i < vias; i++) {
            viaLocations[i] = Location.deserialize(map.get("via" + i));
            if (map.get("viaIndex" + i) != null) {
                viaIndexes[i] = Integer.parseInt(map.get("viaIndex" + i));
            }
            if (map.get("viaDuration" + i) != null) {
                durations[i] = Integer.parseInt(map.get("viaDuration" + i));
            }
        }
        int antiVias = map.get("antiViaCount") != null ? Integer.parseInt(map.get("antiViaCount")) : 0;
        antiViaLocations = antiViaSlots(antiVias);
        for (int i = 0; i < antiVias; i++) {
            antiViaLocations[i] = Location.deserialize(map.get("antiVia" + i));
        }
        if (map.get("requestType") != null) {
            requestType = Integer.parseInt(map.get("requestType"));
        }
        if (map.get("numberOfConnections") != null) {
            numberOfConnections = Integer.parseInt(map.get("numberOfConnections"));
        }
        withStops = "1".equals(map.get("withStops"));
        if (map.get("maxChanges") != null) {
            maxChanges = Integer.parseInt(map.get("maxChanges"));
        }
        if (map.get("minChangeTime") != null) {
            minChangeTime = Integer.parseInt(map.get("minChangeTime"));
        }
        preferredStartStations = readLocations(map, "preferredStart");
        preferredTargetStations = readLocations(map, "preferredTarget");
        reference = map.get("reference");
        profileId = map.get("profileId");
        if (map.get("duration") != null) {
            duration = Integer.parseInt(map.get("duration"));
        }
        if (map.get("lineFilterCount") != null) {
            lineFilter = readNames(map, "lineFilter").toArray(new String[0]);
        }
        lineFilterInclusive = "1".equals(map.get("lineFilterInclusive"));
        if (map.get("viaNameCount") != null) {
            viaNames = readNames(map, "viaName");
        }
    }

    @Override
    public LinkedHashMap<String, Location> buildStartLocationMap(int options) {
        LinkedHashMap<String, Location> locations = super.buildStartLocationMap(options);
        if (destination != null) {
            locations.put("destination", destination);
        }
        return locations;
    }

    @Override
    public void restoreStartLocation(Map<String, Location> locations) {
        super.restoreStartLocation(locations);
        if (locations.containsKey("destination")) {
            destination = locations.get("destination");
        }
    }

    @Override
    public String serialize2(int options) {
        StringBuilder out = new StringBuilder(1024);
        appendInt(out, "type", 0);
        out.append(super.serialize2(options));
        appendInt(out, "viaCount", viaLocations.length);
        for (int i = 0; i < viaLocations.length; i++) {
            appendParam(out, "via" + i, viaLocations[i] == null ? null : viaLocations[i].serialize((options & 0x80) != 0));
            appendInt(out, "viaIndex" + i, viaIndexes[i]);
            appendInt(out, "viaDuration" + i, durations[i]);
        }
        appendInt(out, "antiViaCount", antiViaLocations.length);
        for (int i = 0; i < antiViaLocations.length; i++) {
            appendParam(out, "antiVia" + i, antiViaLocations[i] == null ? null : antiViaLocations[i].serialize((options & 0x80) != 0));
        }
        appendInt(out, "requestType", requestType);
        appendInt(out, "numberOfConnections", numberOfConnections);
        appendParam(out, "withStops", withStops ? "1" : "0");
        appendInt(out, "maxChanges", maxChanges);
        appendInt(out, "minChangeTime", minChangeTime);
        writeLocations(out, "preferredStart", preferredStartStations, (options & 0x80) != 0);
        writeLocations(out, "preferredTarget", preferredTargetStations, (options & 0x80) != 0);
        appendParam(out, "reference", reference);
        appendParam(out, "profileId", profileId);
        if (duration != 0) {
            appendInt(out, "duration", duration);
        }
        if (lineFilter != null) {
            writeNames(out, "lineFilter", Arrays.asList(lineFilter));
        }
        appendParam(out, "lineFilterInclusive", lineFilterInclusive ? "1" : "0");
        writeNames(out, "viaName", viaNames);
        return out.toString();
    }

    /** The connection options of the app (raw resource haf_connection_options). */
    @Override
    public RequestOptionMap getOptionMap() {
        return MainConfig.instance.getRequestOptions();
    }

    @Override
    public ProductFilter getProductFilter() {
        return ProductFilterFactory.create(MainConfig.instance.productSettings,
                ProductFilterFactory.Usage.CONNECTION);
    }

    private static List<Location> readLocations(Map<String, String> map, String key) {
        List<Location> locations = new ArrayList<>();
        int count = map.get(key + "Count") != null ? Integer.parseInt(map.get(key + "Count")) : 0;
        for (int i = 0; i < count; i++) {
            locations.add(Location.deserialize(map.get(key + i)));
        }
        return locations;
    }

    private static List<String> readNames(Map<String, String> map, String key) {
        List<String> names = new ArrayList<>();
        int count = Integer.parseInt(map.get(key + "Count"));
        for (int i = 0; i < count; i++) {
            names.add(map.get(key + i));
        }
        return names;
    }

    private static void writeNames(StringBuilder out, String key, List<String> names) {
        appendInt(out, key + "Count", names.size());
        for (int i = 0; i < names.size(); i++) {
            appendParam(out, key + i, names.get(i));
        }
    }

    private static void writeLocations(StringBuilder out, String key, List<Location> locations, boolean compact) {
        appendInt(out, key + "Count", locations.size());
        for (int i = 0; i < locations.size(); i++) {
            appendParam(out, key + i, locations.get(i).serialize(compact));
        }
    }

    /**
     * Makes this a fresh request, as {@code new ConnectionRequest(null, null, null)} is: no
     * locations, vias or anti-vias, departing now, no options, products, journey or search settings.
     */
    public void reset() {
        ConnectionRequest fresh = new ConnectionRequest(null, null, null);
        startLocation = null;
        destination = null;
        initVias(new Location[0]);
        antiViaLocations = antiViaSlots(0);
        viaNames = new ArrayList<>();
        requestTime = fresh.requestTime;
        departure = fresh.departure;
        options.clear();
        products = fresh.products;
        journey = null;
        referenceStop = null;
        reference = null;
        profileId = null;
        duration = 0;
        requestType = 0;
        journeyFilters = null;
        numberOfConnections = 0;
        withStops = false;
        maxChanges = -1;
        minChangeTime = -1;
        preferredStartStations = new ArrayList<>();
        preferredTargetStations = new ArrayList<>();
        lineFilter = null;
        lineFilterInclusive = false;
        abo = null;
        scrollContext = null;
        scrollMode = 0;
    }

    /** Sets the vias (copied), with zero indexes and stays. */
    public void initVias(Location[] vias) {
        viaLocations = Arrays.copyOf(vias, vias.length);
        viaIndexes = new int[vias.length];
        durations = new int[vias.length];
    }

    public Location getOrigin() {
        return startLocation;
    }

    public void setOrigin(Location origin) {
        startLocation = origin;
    }

    public Location getTargetLocation() {
        return destination;
    }

    public void setTargetLocation(Location target) {
        destination = target;
    }

    public DepartureFilter getTime() {
        return requestTime;
    }

    public void setTime(DepartureFilter time, boolean useNowMode) {
        setRequestTime(time, useNowMode);
    }

    public DepartureFilter getDate() {
        return requestTime;
    }

    /** Whether the time is the departure time (else the arrival time). */
    public boolean getFlag() {
        return departure;
    }

    public void setFlag(boolean departure) {
        this.departure = departure;
    }

    /** The vias as the options' via slots (CONNECTION_OPTIONS_VIA_COUNT at least), empty ones null. */
    public Location[] getLocations() {
        return Arrays.copyOf(viaLocations, Math.max(viaLocations.length, MainConfig.instance.getViaCount()));
    }

    private static Location[] antiViaSlots(int count) {
        return new Location[Math.max(count, MainConfig.instance.getAntiViaCount())];
    }

    public Location[] getIntermediates() {
        return viaLocations;
    }

    public List<Location> getVias() {
        return Arrays.asList(viaLocations);
    }

    public void setVias(List<Location> vias) {
        initVias(vias.toArray(new Location[0]));
    }

    public Location[] getAntiVias() {
        return antiViaLocations;
    }

    public int[] getDurations() {
        return durations;
    }

    public boolean isReconstruction() {
        return reference != null;
    }

    /** Whether [other] asks for the same trip (start, destination, vias) at the same time; [ignoreProducts]: in any products. */
    public boolean matches(ConnectionRequest other, boolean ignoreProducts) {
        return java.util.Objects.equals(getOrigin(), other.getOrigin()) && java.util.Objects.equals(destination, other.destination)
                && Arrays.equals(viaLocations, other.viaLocations) && java.util.Objects.equals(getRequestTime(), other.getRequestTime())
                && (ignoreProducts || java.util.Objects.equals(products, other.products));
    }
}

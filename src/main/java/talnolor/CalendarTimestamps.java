/*
 * Null-safe two-way converters between domain objects and storable values. Date and MyCalendar map
 * to epoch-millisecond Longs, and Location, Connection2 and ConnectionRequest map to strings.
 * Journey is written to JSON by hand and read back by wrapping the parsed object. Every method
 * returns null for null input instead of throwing, so a null value round-trips as null. All are
 * static except journeyToString, which needs an instance.
 */
package talnolor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyStops;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Product;
import de.talnolor.data.SegmentStyle;

import java.io.StringReader;
import java.util.Date;

public class CalendarTimestamps {
    public static Connection2 connectionFromString(String str) {
        if (str == null) {
            return null;
        }
        return TalnolorJsonCodec.parseJsonObject(str);
    }

    public static ConnectionRequest connectionRequestParamsFromString(String str) {
        if (str == null) {
            return null;
        }
        return (ConnectionRequest) RequestParams2.createParams(ConnectionRequest.class, str);
    }

    public static String connectionRequestParamsToString(ConnectionRequest connectionRequest) {
        if (connectionRequest == null) {
            return null;
        }
        return connectionRequest.serialize2(0);
    }

    public static String connectionToString(Connection2 connection2) {
        if (connection2 == null) {
            return null;
        }
        return TalnolorJsonCodec.connectionToJson(connection2);
    }

    public static Date dateFromTimestamp(Long l) {
        if (l == null) {
            return null;
        }
        // The Long is taken as milliseconds since the epoch, matching dateToTimestamp.
        return new Date(l.longValue());
    }

    public static Long dateToTimestamp(Date date) {
        if (date == null) {
            return null;
        }
        return Long.valueOf(date.getTime());
    }

    public static Journey journeyFromString(String s) {
        if (s == null) {
            return null;
        }
        // The whole string is parsed into a JSON tree. getAsJsonObject throws
        // IllegalStateException if the top level is not an object.
        JsonElement tree = JsonParser.parse(new StringReader(s));
        return new JourneyData(tree.getAsJsonObject());
    }

    public static Location locationFromString(String str) {
        if (str == null) {
            return null;
        }
        return Location.deserialize(str);
    }

    public static String locationToString(Location location) {
        if (location == null) {
            return null;
        }
        return location.serialize();
    }

    public static MyCalendar myCalendarFromTimestamp(Long l) {
        if (l == null) {
            return null;
        }
        MyCalendar calendar = new MyCalendar();
        // Uses the same millisecond value that myCalendarToTimestamp reads back, so a calendar
        // round-trips to the same instant.
        calendar.setTimeMillis(l);
        return calendar;
    }

    public static Long myCalendarToTimestamp(MyCalendar calendar) {
        if (calendar == null) {
            return null;
        }
        return Long.valueOf(calendar.getTimeMillis());
    }

    /**
     * Builds one flat JSON object and returns its text. Product's fields form the root, and
     * problemState, org, dest and both styles are added to it. handle, freq and allstops are added
     * only when non-null, so a reader must treat them as optional.
     */
    public String journeyToString(Journey journey) {
        if (journey == null) {
            return null;
        }
        Gson gson = TalnolorJsonCodec.getGson();
        // The Product tree is used as the base object, so its fields sit at the root next to the
        // added keys; a product that serializes to a non-object makes getAsJsonObject throw.
        JsonObject b = gson.toJsonTree(journey.getProduct(), Product.class).getAsJsonObject();
        b.add("problemState", gson.toJsonTree(journey.getProblemState(), TalnolorDataTypes.ProblemState.class));
        BagAccessor.putLocation(b, "org", journey.getOrigin());
        BagAccessor.putLocation(b, "dest", journey.getDestination());
        b.add("overviewStyle", gson.toJsonTree(journey.getOverviewStyle(), SegmentStyle.class));
        b.add("detailStyle", gson.toJsonTree(journey.getDetailStyle(), SegmentStyle.class));
        // A key that is left out is absent from the JSON, not written as null.
        if (journey.getHandle() != null) {
            b.add("handle", gson.toJsonTree(journey.getHandle(), JourneyHandle.class));
        }
        if (journey.getFrequency() != null) {
            b.add("freq", gson.toJsonTree(journey.getFrequency(), Frequency.class));
        }
        if (journey.getAllStops() != null) {
            b.add("allstops", gson.toJsonTree(journey.getAllStops(), JourneyStops.class));
        }
        return b.toString();
    }
}

package talnolor;

import com.google.gson.Gson;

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
        JsonTree tree = JsonParsing.parse(new StringReader(s));
        return new JourneyData(tree.asObject());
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
        calendar.setTimeMillis(l);
        return calendar;
    }

    public static Long myCalendarToTimestamp(MyCalendar calendar) {
        if (calendar == null) {
            return null;
        }
        return Long.valueOf(calendar.getTimeMillis());
    }

    public String journeyToString(Journey journey) {
        if (journey == null) {
            return null;
        }
        Gson gson = TalnolorJsonCodec.getGson();
        Params b = gson.toTree(journey.getProduct(), Product.class).asObject();
        b.add("problemState", gson.toTree(journey.getProblemState(), TalnolorDataTypes.ProblemState.class));
        BagAccessor.putLocation(b, "org", journey.getOrigin());
        BagAccessor.putLocation(b, "dest", journey.getDestination());
        b.add("overviewStyle", gson.toTree(journey.getOverviewStyle(), SegmentStyle.class));
        b.add("detailStyle", gson.toTree(journey.getDetailStyle(), SegmentStyle.class));
        if (journey.getHandle() != null) {
            b.add("handle", gson.toTree(journey.getHandle(), JourneyHandle.class));
        }
        if (journey.getFrequency() != null) {
            b.add("freq", gson.toTree(journey.getFrequency(), Frequency.class));
        }
        if (journey.getAllStops() != null) {
            b.add("allstops", gson.toTree(journey.getAllStops(), JourneyStops.class));
        }
        return b.toString();
    }
}

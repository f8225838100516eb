package talnolor;

import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * A tracking mapping (res/xml, named in haf_tracking_mapping): which of the app's events and
 * screens a tracker receives, and under which name.
 * <pre>
 * &lt;tracking&gt;
 *     &lt;event key="tripplanner-tab-displayed" name="planner_tab"/&gt;
 *     &lt;screen key="*"/&gt;   (every screen, under its own name)
 * &lt;/tracking&gt;
 * </pre>
 * An element without name keeps the key. Keys not mapped are not tracked.
 */
public final class XmlResourceReader {

    public final XmlResourceParser parser;
    private HashMap<String, String> events;
    private HashMap<String, String> screens;

    public XmlResourceReader(XmlResourceParser parser) {
        this.parser = parser;
    }

    private synchronized void read() {
        if (events != null) {
            return;
        }
        events = new HashMap<>();
        screens = new HashMap<>();
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String key = parser.getAttributeValue(null, "key");
                String name = parser.getAttributeValue(null, "name");
                if (key == null) {
                    continue;
                }
                if ("event".equals(parser.getName())) {
                    events.put(key, name);
                } else if ("screen".equals(parser.getName())) {
                    screens.put(key, name);
                }
            }
        } catch (Exception e) {
            Log.e("TRACKING", "Invalid tracking mapping", e);
        } finally {
            parser.close();
        }
    }

    /** The tracker's name for an event of the app, or null when it is not tracked. */
    public String mapEvent(String key) {
        read();
        return map(events, key);
    }

    /** The tracker's name for a screen of the app, or null when it is not tracked. */
    public String mapScreen(String key) {
        read();
        return map(screens, key);
    }

    private static String map(HashMap<String, String> mapping, String key) {
        if (mapping.containsKey(key)) {
            String name = mapping.get(key);
            return name != null ? name : key;
        }
        if (mapping.containsKey("*")) {
            return key;
        }
        return null;
    }
}

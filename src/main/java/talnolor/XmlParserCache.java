/*
 * Memoizes one XmlResourceReader per resource id in a map supplied by the caller. The first
 * request for an id opens the XML resource and stores the reader, and later requests return that
 * stored instance.
 */
package talnolor;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.HashMap;

public final class XmlParserCache {

    public static final String[] ignoredKeys = new String[]{
            "haf_debug_runtime_info_PIWIK",
    };

    public static XmlResourceReader getOrCreateParser(HashMap map, Context context, int resourceId) {
        // The int id is autoboxed to an Integer key for both the lookup and the put.
        if (map.containsKey(resourceId)) {
            return (XmlResourceReader) map.get(resourceId);
        }

        XmlResourceParser xrp = context.getResources().getXml(resourceId);
        XmlResourceReader parser = new XmlResourceReader(xrp);
        map.put(resourceId, parser);
        return parser;
    }
}

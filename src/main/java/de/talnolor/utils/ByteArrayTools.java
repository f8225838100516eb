package de.talnolor.utils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Joining arrays to strings, the "key=value" line format of serialized request params, and byte
 * content to text.
 */
public final class ByteArrayTools {

    private ByteArrayTools() {
    }

    public static String toString(Object[] items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    /** Reads lines "key=value" (as RequestParams2.serialize2 writes them) into a map. */
    public static Map<String, String> stringToMap(String text) {
        Map<String, String> map = new HashMap<>();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                map.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return map;
    }

    /** The bytes as UTF-8 text. */
    public static String codeByteArrayToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}

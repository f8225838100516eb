/*
 * Checks once, in a static initializer, whether java.sql.Date can be loaded, and sets up
 * converters and adapter factories for the java.sql date types only if it can. When the class is
 * missing, sqlAvailable is false and all five adapter fields are null, so they must be checked
 * before use.
 */
package talnolor;

import java.sql.Date;
import java.sql.Timestamp;

/** Type adapters for java.sql date classes */
public final class SqlDateAdapters {
    /** If false, java.sql types are not available on this platform */
    public static final boolean sqlAvailable;
    public static AdapterFactory timeFactory;
    public static AdapterFactory timestampFactory;
    public static DefaultDateTypeAdapter.DateConverter sqlDateAdapter;
    public static DefaultDateTypeAdapter.DateConverter sqlTimestampAdapter;
    public static AdapterFactory dateFactory;

    static {
        boolean sqlIsAvailable = true;
        try {
            // Loading by name means a missing class does not stop this class from loading; the
            // ClassNotFoundException only clears the flag.
            Class.forName("java.sql.Date");
        }
        catch (ClassNotFoundException exception) {
            sqlIsAvailable = false;
        }
        sqlAvailable = sqlIsAvailable;
        if (sqlIsAvailable) {
            sqlDateAdapter = new DefaultDateTypeAdapter.DateConverter<Date>(Date.class) {
                @Override
                public Date convert(java.util.Date dateValue) {
                    // Copies the epoch milliseconds from getTime(), so the result holds the same
                    // instant as the parsed date.
                    return new Date(dateValue.getTime());
                }
            };
            sqlTimestampAdapter = new DefaultDateTypeAdapter.DateConverter<Timestamp>(Timestamp.class) {
                @Override
                public Timestamp convert(java.util.Date dateValue) {
                    return new Timestamp(dateValue.getTime());
                }
            };
            dateFactory = SqlDateAdapter.FACTORY;
            timeFactory = SqlTimeAdapter.FACTORY;
            timestampFactory = SqlTimestampAdapter.FACTORY;
        }
        else {
            sqlDateAdapter = null;
            sqlTimestampAdapter = null;
            dateFactory = null;
            timeFactory = null;
            timestampFactory = null;
        }
    }

}

/*
 * Reads and writes date values as JSON strings using a list of DateFormat objects for one date and
 * time style. The first entry is always a US-locale format. write() uses only that entry, while
 * read() tries every entry in order and then falls back to DateParser. Access to the shared
 * formats is locked on the list, and a DateConverter turns each parsed Date into the subclass T.
 */
package talnolor;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * This type adapter serializes and deserializes Dates as strings.
 */
public final class DefaultDateTypeAdapter<T extends Date> extends JsonTypeAdapter<T> {

    /**
     * Order matters here: index 0 is the only output format and the first format tried on input.
     */
    public final ArrayList<DateFormat> formats;
    public final DateConverter<T> converter;

    public DefaultDateTypeAdapter(DateConverter<T> converter, int dateStyle, int timeStyle) {
        this.formats = new ArrayList<>();
        this.converter = Objects.requireNonNull(converter);

        this.formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US));
        // Added only when the default locale differs from US, so a US default does not add a
        // second, identical parser.
        if (!Locale.getDefault().equals(Locale.US))
            this.formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
        if (JavaVersionInfo.majorVersion >= 9)
            this.formats.add(UsDateFormats.getDateTimeFormat(dateStyle, timeStyle));
    }

    @Override
    public final T read(JsonInput in) {
        if (in.peek() == 9) {
            in.nextNull();
            return null;
        }

        String s = in.nextString();
        Date date;
        // DateFormat objects keep mutable state, so parsing and formatting both hold one lock on
        // the list. A ParseException from one format just moves on to the next format.
        synchronized (this.formats) {
            for (DateFormat dateFormat : this.formats) {
                try {
                    date = dateFormat.parse(s);
                    return this.converter.convert(date);
                }
                catch (ParseException exception) {
                    // ignored
                }
            }
        }
        // Used only for strings that none of the styled formats accept; parsing starts at index 0.
        try {
            date = DateParser.parse(s, new ParsePosition(0));
            return this.converter.convert(date);
        }
        catch (ParseException exception2) {
            // The message includes the input text and the JSON path of the value that failed.
            throw new JsonFormatException(exception2, "Failed parsing '" + s + "' as Date; at path " + in.getPath());
        }
    }

    @Override
    public final void write(JsonOutput out, T value) {
        if (value == null) {
            out.nullValue();
            return;
        }

        DateFormat dateFormat = this.formats.get(0);
        String s;
        synchronized (this.formats) {
            s = dateFormat.format(value);
        }
        out.value(s);
    }

    @Override
    public final String toString() {
        DateFormat dateFormat = this.formats.get(0);
        if (dateFormat instanceof SimpleDateFormat)
            return "DefaultDateTypeAdapter(" + ((SimpleDateFormat)dateFormat).toPattern() + ")";
        return "DefaultDateTypeAdapter(" + dateFormat.getClass().getSimpleName() + ")";
    }

    /**
     * Converter of Date instances to a compatible subclass.
     */
    public static abstract class DateConverter<T extends Date> {

        /**
         * Returns the parsed Date unchanged, for adapters whose T is Date itself.
         */
        public static final DateConverter<Date> IDENTITY = new DateConverter<Date>(Date.class) {
            @Override
            public Date convert(Date dateValue) {
                return dateValue;
            }
        };

        public final Class<T> type;

        public DateConverter(Class<T> type) {
            this.type = type;
        }

        public abstract T convert(Date dateValue);

    }

}

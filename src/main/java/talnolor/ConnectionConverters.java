package talnolor;

/**
 * The Room type converters of the stored connections, requests, journeys and times under the
 * name the push abo queries use; they are {@link CalendarTimestamps}.
 */
public class ConnectionConverters extends CalendarTimestamps {
}

package talnolor

import de.talnolor.data.tracking.TrackingEvent

/** The table of tracked events: newest first. */
interface TrackingEventDao {
    fun insertEvent(event: TrackingEvent)

    fun getAllEvents(): List<TrackingEvent>
}

package de.talnolor.data.tracking

import androidx.room.Entity
import androidx.room.PrimaryKey
import de.talnolor.data.MyCalendar

/** A tracked event as the table `tracking_event` keeps it (read and written by TrackingEventDaoImpl). */
@Entity(tableName = "tracking_event")
class TrackingEvent(val trackingKey: String?, val parameter: String?, val timestamp: MyCalendar?) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}

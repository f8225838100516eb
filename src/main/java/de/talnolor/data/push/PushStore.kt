package de.talnolor.data.push

import android.content.Context
import de.talnolor.data.PushAbo
import de.talnolor.notification.registration.PushRegistrationHandler
import talnolor.PushSubscriptionClient
import talnolor.RemoveInvalidAbosTask
import java.util.Calendar

/**
 * The push abos: kept in the Room database and as subscriptions on the push server.
 */
class PushStore(private val context: Context) {
    private val dao get() = PushDatabase.getInstance(context).aboDao()

    /** All stored abos: trip alarms, commuter alarms, journey alarms. */
    fun getAbos(): List<PushAbo> =
        ((dao.getConnectionAbos() + dao.getIntervalAbos() + dao.getJourneyAbos()).map { it.abo } + dao.getRegionAbos())
            .also { PushAboRegistry.getInstance().abos = it }

    fun hasAbos(): Boolean = getAbos().isNotEmpty()

    fun findAbo(id: String?): PushAbo? = if (id == null) null else getAbos().firstOrNull { it.id == id }

    /** Creates the abo on the push server, then stores it under the server's id; an edited abo replaces its old subscription. */
    suspend fun subscribe(abo: PushAbo) {
        val userId = PushRegistrationHandler.getInstance().requireUserId(context)
        val edited = findAbo(abo.id)?.id
        abo.id = PushSubscriptionClient(context).create(userId, abo)
        dao.insertAbo(abo)
        if (edited != null && edited != abo.id) {
            PushSubscriptionClient(context).delete(userId, edited)
            dao.deleteAbo(edited)
        }
    }

    /** Deletes the abo on the push server and here. */
    suspend fun deleteAbo(abo: PushAbo) {
        val userId = PushRegistrationHandler.getInstance().requireUserId(context)
        PushSubscriptionClient(context).delete(userId, abo.id)
        dao.deleteAbo(abo.id)
    }

    /** Drops the abo of that id here only (the server refused or no longer has it). */
    fun deleteAbo(id: String?) {
        if (id != null) {
            dao.deleteAbo(id)
        }
    }

    /** Pauses the abo until the end of today (or makes it active again), on the server and here. */
    suspend fun setPausedToday(abo: PushAbo, paused: Boolean) {
        val userId = PushRegistrationHandler.getInstance().requireUserId(context)
        val until = if (paused) endOfToday() else null
        val server = PushSubscriptionClient(context).setPause(userId, abo.id, until)
        abo.pauseLimit = server.pausedUntil?.let { de.talnolor.data.MyCalendar(it) }
        abo.status = if (server.status == "PAUSED") PushAbo.Status.PAUSED else PushAbo.Status.ACTIVE
        dao.insertAbo(abo)
    }

    /** Drops the stored abos that the push server no longer has; returns how many went. */
    suspend fun removeInvalidAbos(): Int {
        val userId = PushRegistrationHandler.getInstance().getUserId(context) ?: return 0
        val known = PushSubscriptionClient(context).search(userId).map { it.id }
        val before = aboIds().size
        RemoveInvalidAbosTask(known)(PushSyncState(this))
        return before - aboIds().size
    }

    fun aboIds(): List<String> = getAbos().map { it.id }

    /** Drops the stored abo only (the server no longer has it). */
    fun removeAbo(id: String) = dao.deleteAbo(id)

    fun addEvent(event: de.talnolor.data.PushEvent) = dao.insertEvent(event)

    fun markEventsRead(aboId: String) = dao.markEventsRead(aboId)

    private fun endOfToday(): Long = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}

package talnolor

import de.talnolor.shortcuts.ShortcutCandidate
import de.talnolor.shortcuts.ShortcutType
import java.util.Date

/**
 * The shortcut candidates, by type and key. Priority and last use are kept in the record store
 * ("shortcutcandidates"); the payload (what the shortcut shows) while the app runs.
 */
class ShortcutRepository private constructor(private val store: KeyValueStore2) {
    private val payloads = HashMap<String, ShortcutPayload?>()

    @Synchronized
    fun findCandidate(type: ShortcutType, key: String): ShortcutCandidate? {
        val id = type.name + ":" + key
        val stored = store.get(id) ?: return null
        val (priority, lastUsage) = stored.split(';')
        return ShortcutCandidate(type, key).also {
            it.priority = priority.toInt()
            it.lastUsage = Date(lastUsage.toLong())
            it.payload = payloads[id]
        }
    }

    @Synchronized
    fun saveCandidate(candidate: ShortcutCandidate) {
        val id = candidate.type.name + ":" + candidate.key
        store.put(id, candidate.priority.toString() + ";" + (candidate.lastUsage?.time ?: 0L))
        payloads[id] = candidate.payload
    }

    companion object {
        private var instance: ShortcutRepository? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ShortcutRepository =
            instance ?: ShortcutRepository(RecordStore.getMap("shortcutcandidates")).also { instance = it }
    }
}

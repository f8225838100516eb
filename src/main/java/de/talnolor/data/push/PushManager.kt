package de.talnolor.data.push

import android.content.Context
import de.talnolor.data.PushSubscription

/**
 * The app's push abos: the store (local database and push server) and the refresh against the
 * server. [init] hands it the application context; the app's push entry points call it.
 */
class PushManager private constructor() {
    private var context: Context? = null
    private var currentStore: PushStore? = null

    val store: PushStore
        get() = currentStore ?: throw IllegalStateException("PushManager not initialised")

    /** Binds the manager to the application (again, where the application is a new one). */
    @Synchronized
    fun init(context: Context): PushManager {
        val app = context.applicationContext
        if (this.context !== app) {
            this.context = app
            currentStore = PushStore(app)
        }
        return this
    }

    /** The stored abo of that server id, or null. */
    fun getSubscription(id: String?): PushSubscription? = store.findAbo(id)

    /** Brings the stored abos in line with the push server (drops what it no longer has). */
    suspend fun refresh(context: Context): Int {
        init(context)
        return store.removeInvalidAbos()
    }

    companion object {
        private val instance = PushManager()

        @JvmStatic
        fun getInstance(): PushManager = instance
    }
}

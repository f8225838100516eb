package de.talnolor.utils.logger

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import talnolor.AppPreferences

/** One request the app sent: when, where, what ([requestBody]) and how it ended ([result]). */
class RequestLogEntry(val time: Long, val url: String, val requestBody: String?, val result: String)

/** The log of the app's requests, kept while the developer switch logging_enabled is on. */
object RequestLog {
    private val list = ArrayList<RequestLogEntry>()
    private val data = MutableLiveData<List<RequestLogEntry>>(emptyList())

    /** The logged requests, oldest first. */
    @JvmStatic
    val entries: LiveData<List<RequestLogEntry>> get() = data

    /** Logs a request when logging is on. */
    @JvmStatic
    fun record(context: Context, url: String, requestBody: String?, result: String) {
        if (!AppPreferences.get(context).getBoolean("logging_enabled", false)) return
        synchronized(list) {
            list.add(RequestLogEntry(System.currentTimeMillis(), url, requestBody, result))
            data.postValue(ArrayList(list))
        }
    }
}

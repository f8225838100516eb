/*
 * Loads traffic messages from the server's HIM search and exposes them, with loading and error
 * state, as LiveData. load builds a request from now to DAYS ahead, cancels any running load, and
 * publishes the result from a viewModelScope coroutine.
 */
package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.common.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The traffic messages valid from now on for the coming days, as the server's message search returns them. */
class TrafficNewsViewModel(application: Application) : AndroidViewModel(application) {

    private val mutableMessages = MutableLiveData<List<HimMessage>>(emptyList())
    private val mutableLoading = MutableLiveData(false)
    private val mutableError = MutableLiveData<RequestError.ErrorCode?>(null)
    private var loading: Job? = null

    val messages: LiveData<List<HimMessage>> = mutableMessages
    val isLoading: LiveData<Boolean> = mutableLoading
    val error: LiveData<RequestError.ErrorCode?> = mutableError

    fun load() {
        val now = System.currentTimeMillis()
        // With DAYS = 7 this adds 7 * 86,400,000 = 604,800,000 ms; the final 1000L makes the
        // multiplication Long.
        val end = now + DAYS * 24 * 60 * 60 * 1000L
        val request = HimSearchRequest(day(now), time(now), day(end), time(end), MAX_MESSAGES)
        mutableLoading.value = true
        // The previous job is cancelled and replaced, so loading then refers to the newest load.
        loading?.cancel()
        loading = viewModelScope.launch {
            val messages = try {
                val hci = client().createRequest(request, HciServiceMethod.HIM_SEARCH)
                val result = HciClient(getApplication()).request(hci) as HimSearchResult?
                mutableError.value = null
                result?.msgL ?: emptyList()
            } catch (e: RequestErrorException) {
                // A request error keeps its code for the screen and empties the list.
                mutableError.value = e.requestError.errorCode
                emptyList()
            }
            // Loading is cleared before the messages are set, so the screen's messages observer
            // already sees the load as finished.
            mutableLoading.value = false
            mutableMessages.value = messages
        }
    }

    /**
     * Built anew for each load from the app configuration and the language resource; the client id
     * falls back to TALNOLOR.
     */
    private fun client(): HciClientParent {
        val config = AppConfig.instance
        return HciClientParent(
            AppUtils.getHciVersion(),
            getApplication<Application>().getString(R.string.haf_config_language_key3),
            HciInterfaceAuthentication("AID", config.getString("HCI_AID", null)),
            HciInterfaceConfiguration(null),
            HciInterfaceClient(config.getString("HCI_CLIENT_ID", "TALNOLOR"), "AND")
        )
    }

    /**
     * Locale.ROOT keeps the digits ASCII; the default time zone applies.
     */
    private fun day(millis: Long) = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date(millis))

    private fun time(millis: Long) = SimpleDateFormat("HHmmss", Locale.ROOT).format(Date(millis))

    companion object {
        /** How many days ahead the messages are asked for. */
        private const val DAYS = 7
        private const val MAX_MESSAGES = 50
    }
}

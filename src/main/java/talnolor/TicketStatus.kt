package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonParser

/**
 * Whether the user holds a ticket that is valid now or later: the tickets the ticket storage keeps
 * (key-value store "tickets", "ticketData") with no end of validity or one still to come.
 */
class TicketStatus(@Suppress("UNUSED_PARAMETER") context: Context) {
    private val store = PreferencesProvider.getStore("tickets")
    private val _hasTickets = MutableLiveData(countValid() > 0)
    val hasTickets: LiveData<Boolean> = _hasTickets

    private fun countValid(): Int {
        val json = store.get("ticketData") ?: return 0
        val now = System.currentTimeMillis()
        return JsonParser.parseString(json).asJsonArray.count { element ->
            val until = element.asJsonObject.get("validUntil")?.asLong ?: 0L
            until == 0L || until > now
        }
    }
}

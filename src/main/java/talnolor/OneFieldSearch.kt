package talnolor

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.LocationUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The home screen's one-field search: a typed place, searched as the destination of a trip from the current position. */
object OneFieldSearch {

    /** Matches [text] on the server and opens the trip planner searching from [position] to the first match. */
    suspend fun search(activity: FragmentActivity, text: String, position: GeoPositioning) {
        val context = activity.applicationContext
        try {
            val target = withContext(Dispatchers.IO) { HciLocationSearch.match(context, text, 1).firstOrNull() }
            if (target == null) {
                Toast.makeText(activity, R.string.haf_error_match_failed, Toast.LENGTH_SHORT).show()
                return
            }
            val start = withContext(Dispatchers.IO) {
                ReverseLookupRequest(LocationUtils.TYPE_CURRENT_POSITION, context, position.point, LocationUtils.getAccuracyInMeters(position)).execute()
            }
            val builder = ConnectionNavigation.Builder()
            builder.requestParams = ConnectionRequest(RequestParams.current()).apply {
                startLocation = start
                destination = target
            }
            builder.loader.setAutoSearch(true)
            builder.show((activity as SourceProvider).dataSource)
        } catch (e: RequestErrorException) {
            Toast.makeText(activity, ErrorMessageFormatter.formatErrorForOutput(context, e.requestError), Toast.LENGTH_SHORT).show()
        }
    }
}

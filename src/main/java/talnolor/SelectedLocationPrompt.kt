package talnolor

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.data.Location
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Asks where a location picked in the history goes (start, target, or the free via [viaIndex] when
 * [addVia]) and puts it there in the request screen's form; cancelling leaves the form as it is.
 */
suspend fun Context.handleSelectedLocation(addVia: Boolean, actions: ConnectionActions, location: Location, viaIndex: Int?) {
    val choices = mutableListOf(getString(R.string.haf_map_flyout_as_start), getString(R.string.haf_map_flyout_as_destination))
    if (addVia) choices.add(getString(R.string.haf_map_flyout_as_via))
    val choice = suspendCancellableCoroutine { cont ->
        val dialog = AlertDialog.Builder(this)
            .setTitle(location.name)
            .setItems(choices.toTypedArray()) { _, which -> cont.resume(which) }
            .setOnCancelListener { cont.resume(-1) }
            .show()
        cont.invokeOnCancellation { dialog.dismiss() }
    }
    when (choice) {
        0 -> actions.setStart(location)
        1 -> actions.setTarget(location)
        2 -> {
            actions.paramsStore.modify { viaLocations[viaIndex!!] = location }
            actions.updateVias()
            actions.onRequestChanged()
        }
    }
}

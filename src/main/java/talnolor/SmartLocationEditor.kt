package talnolor

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.SmartLocationResourceProvider

/**
 * The editor of a "take me there" quick destination: its name and its place, which is one of the
 * places of the location history. A saved destination can also be removed.
 */
object SmartLocationEditor {

    @JvmStatic
    fun edit(candidate: SmartLocationCandidate, context: Context): AlertDialog {
        val nameInput = EditText(context).apply {
            hint = context.getString(R.string.haf_takemethere_edit_name)
            setText(candidate.title)
        }
        val placeInput = EditText(context).apply {
            hint = context.getString(R.string.haf_takemethere_edit_location)
            setText(candidate.location?.name)
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(nameInput)
            addView(placeInput)
        }
        val builder = AlertDialog.Builder(context)
            .setTitle(R.string.haf_takemethere_edit_title)
            .setView(content)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val place = placeInput.text.toString().trim()
                val location = candidate.location?.takeIf { it.name == place } ?: findPlace(place)
                if (location == null) {
                    Toast.makeText(context, R.string.haf_takemethere_edit_location_unknown, Toast.LENGTH_LONG).show()
                } else {
                    save(candidate, location, nameInput.text.toString().trim().ifEmpty { null })
                }
            }
        val old = candidate.location
        if (old != null) {
            builder.setNeutralButton(R.string.haf_takemethere_edit_delete) { _, _ -> History.delete(old) }
        }
        return builder.show()
    }

    /** The place of the location history with that name. */
    private fun findPlace(name: String): Location? =
        History.getLocationHistory().items.map { it.data.location }.firstOrNull { it.name.equals(name, ignoreCase = true) }

    private fun save(candidate: SmartLocationCandidate, location: Location, name: String?) {
        val iconKey = when (candidate) {
            is SmartLocation -> candidate.iconKey
            is SmartLocationResourceProvider.Template -> candidate.iconKey
            else -> null
        }
        val old = candidate.location
        if (old != null && old.historyKey != location.historyKey) {
            History.delete(old)
        }
        History.getLocationHistory().put(SmartLocation(location, name, iconKey))
    }
}

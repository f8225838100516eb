/*
 * The public edit takes the starting name, place and icon from the candidate and passes them to
 * the private edit, which builds and shows the dialog. OK resolves the typed place, first against
 * the candidate's own location and then against the location history, and hands it to save.
 * Tapping the icon registers two fragment-result listeners and opens the picker menu. Whichever
 * result arrives calls edit again with the texts typed so far and the picked icon data. Every
 * change is written to History's location history.
 */
package talnolor

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import android.content.Context
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.SmartLocationResourceProvider
import de.talnolor.utils.IconPickerImplementation
import de.talnolor.utils.IconPickerProvider

/**
 * The editor of a "take me there" quick destination: its icon, its name and its place, which is one
 * of the places of the location history. A saved destination can also be removed. A tap on the
 * icon opens the icon picker; the picked icon or initials are kept at once with a saved
 * destination and the editor opens again with them.
 */
object SmartLocationEditor {
    /**
     * These request keys link the picker's results to the listeners at 461 and 464. The picker
     * gets the same two keys at 467.
     */
    private const val ICON_KEY = "SmartLocationEditor.icon"
    private const val INITIALS_KEY = "SmartLocationEditor.initials"

    @JvmStatic
    fun edit(candidate: SmartLocationCandidate, context: Context): AlertDialog =
        edit(candidate, context, candidate.title, candidate.location?.name, iconOf(candidate))

    /**
     * name and place are only the starting texts of the two fields. icon is carried through to
     * save unchanged unless a picker result reopens the dialog.
     */
    private fun edit(candidate: SmartLocationCandidate, context: Context, name: String?, place: String?, icon: TripHerePreferences.IconData): AlertDialog {
        val iconView = ImageView(context).apply {
            id = R.id.image_takemethere_icon
            // When drawableOf returns nothing for this key and these initials, the add icon is
            // shown instead.
            setImageDrawable(SmartLocation.drawableOf(context, icon.iconKey, icon.initials)
                ?: ContextCompat.getDrawable(context, R.drawable.haf_ic_takemethere_add))
        }
        val nameInput = EditText(context).apply {
            hint = context.getString(R.string.haf_takemethere_edit_name)
            setText(name)
        }
        val placeInput = EditText(context).apply {
            hint = context.getString(R.string.haf_takemethere_edit_location)
            setText(place)
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(iconView)
            addView(nameInput)
            addView(placeInput)
        }
        val builder = AlertDialog.Builder(context)
            .setTitle(R.string.haf_takemethere_edit_title)
            .setView(content)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val place = placeInput.text.toString().trim()
                // The candidate's own location is kept only if the typed text matches its name
                // exactly. Otherwise findPlace matches the history by name, ignoring case; for
                // example, "home" finds a place named "Home". If neither matches, a toast is shown
                // and nothing is saved.
                val location = candidate.location?.takeIf { it.name == place } ?: findPlace(place)
                if (location == null) {
                    Toast.makeText(context, R.string.haf_takemethere_edit_location_unknown, Toast.LENGTH_LONG).show()
                } else {
                    // A blank name is saved as null.
                    save(candidate, location, nameInput.text.toString().trim().ifEmpty { null }, icon)
                }
            }
        // The delete button appears only for a candidate that already has a place; pressing it
        // removes that history entry.
        val old = candidate.location
        if (old != null) {
            builder.setNeutralButton(R.string.haf_takemethere_edit_delete) { _, _ -> History.delete(old) }
        }
        // The dialog is shown before the icon listener is set, so the listener can hold the dialog
        // and have the picker dismiss it.
        val dialog = builder.show()
        iconView.setOnClickListener {
            // For a saved SmartLocation, the picked icon or initials are stored at once through a
            // copy. Any other candidate gets the new icon only through the reopened dialog. The
            // field texts are carried over untrimmed.
            val reopen = { picked: TripHerePreferences.IconData ->
                val kept = (candidate as? SmartLocation)?.copy(iconKey = picked.iconKey, initials = picked.initials)
                kept?.let { History.getLocationHistory().put(it) }
                edit(kept ?: candidate, context, nameInput.text.toString(), placeInput.text.toString(), picked)
            }
            val provider = ProviderRegistry.providers[IconPickerProvider.KEY] as IconPickerProvider
            // A picked icon keeps the current initials, while the initials result at 464 clears
            // the icon key.
            FragmentResultManager.setFragmentResultListener(ICON_KEY, provider.activity) { result, _ ->
                reopen(TripHerePreferences.IconData(result.getString(TakeMeThereIconSelectionScreen.KEY_ICON), icon.initials))
            }
            FragmentResultManager.setFragmentResultListener(INITIALS_KEY, provider.activity) { result, _ ->
                reopen(TripHerePreferences.IconData(null, result.getString(TakeMeThereInitialsEditScreen.KEY_INITIALS)))
            }
            // The picker's callback dismisses this dialog; the dialog reopened by reopen takes its
            // place.
            val picker = IconPickerImplementation(provider, ICON_KEY, INITIALS_KEY) { dialog.dismiss() }
            // The menu listener receives the typed name, or the typed place when the name is
            // blank.
            val fallbackName = nameInput.text.toString().trim().ifEmpty { placeInput.text.toString().trim() }
            PickerPopupMenu(context, iconView, R.menu.haf_takemethere_icon_picker,
                IconPickerMenuListener(picker, icon, fallbackName, "takemethere-icon-picker-item-pressed")).show()
        }
        return dialog
    }

    /**
     * A template brings an icon key but no initials. Any other kind of candidate starts with
     * neither.
     */
    private fun iconOf(candidate: SmartLocationCandidate): TripHerePreferences.IconData = when (candidate) {
        is SmartLocation -> TripHerePreferences.IconData(candidate.iconKey, candidate.initials)
        is SmartLocationResourceProvider.Template -> TripHerePreferences.IconData(candidate.iconKey, null)
        else -> TripHerePreferences.IconData(null, null)
    }

    /** The place of the location history with that name. */
    private fun findPlace(name: String): Location? =
        History.getLocationHistory().items.map { it.data.location }.firstOrNull { it.name.equals(name, ignoreCase = true) }

    /**
     * If the place has changed (its historyKey differs), the old history entry is deleted before
     * the new SmartLocation is put, so the destination is not listed under both places.
     */
    private fun save(candidate: SmartLocationCandidate, location: Location, name: String?, icon: TripHerePreferences.IconData) {
        val old = candidate.location
        if (old != null && old.historyKey != location.historyKey) {
            History.delete(old)
        }
        History.getLocationHistory().put(SmartLocation(location, name, icon.iconKey, icon.initials))
    }
}

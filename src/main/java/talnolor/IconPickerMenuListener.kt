/*
 * Each of the four known menu items starts one way of picking an icon through the
 * IconPickerImplementation. The icon and initials items build an argument Bundle and push a screen
 * on its navigation, and the camera and gallery items hand off to its imageCropper. The picker's
 * click listener hears about every click before the item is matched. Only the handled items are
 * tracked and return true.
 */
package talnolor

import android.os.Bundle
import android.view.MenuItem

import de.talnolor.common.R
import de.talnolor.data.history.SmartLocationResourceProvider
import de.talnolor.tracking.Webbug
import de.talnolor.utils.IconPickerImplementation

/**
 * Handles the icon picker popup menu: opens the chosen way of picking an icon and
 * tracks the chosen type (`"icon"`, `"camera"`, `"album"` or `"initials"`) if a tracking event is set.
 */
class IconPickerMenuListener(
    val iconPicker: IconPickerImplementation,
    val currentIcon: TripHerePreferences.IconData?,
    val fallbackName: String?,
    val trackingEvent: String?
) : PickerPopupMenu.OnItemClickListener {

    /**
     * An unknown id returns false straight from the when, so neither the screen push nor the
     * tracking below runs for it.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // This runs for every click, unknown items included, because it comes before the id is
        // checked.
        iconPicker.clickListener?.onMenuItemSelected()
        // Every branch that reaches the tracking call assigns type once, and the else branch
        // returns early, so type is always set at the tracking call.
        val type: String
        when (item.itemId) {
            R.id.menu_takemethere_icon -> {
                type = "icon"
                val screen = TakeMeThereIconSelectionScreen()
                val b = Bundle()
                val icon: String? = currentIcon?.iconKey
                // Without a current icon key the bundle has no icon entry at all, rather than a
                // null one.
                if (icon != null) b.putString(
                    "TakeMeThereIconSelectionScreen.icon",
                    icon
                )
                // The request key is optional; when the picker has none, the screen gets no
                // request key argument.
                iconPicker.iconRequestKey?.let { b.putString("TakeMeThereIconSelectionScreen.requestKey", it) }
                screen.arguments = b
                iconPicker.navigation.push(screen, 7)
            }

            R.id.menu_takemethere_camera -> {
                type = "camera"
                iconPicker.imageCropper.checkCameraPermissionTakePhotoAndCrop()
            }

            R.id.menu_takemethere_gallery -> {
                type = "album"
                iconPicker.imageCropper.chooseGalleryPhotoAndCrop()
            }

            // For example, with no current icon and a fallback name, the initials come from
            // makeInitials on that name; with neither, the bundle gets no initials entry.
            R.id.menu_takemethere_initials -> {
                type = "initials"
                // initials of the current icon, else made from the fallback name
                val initials =
                    currentIcon?.initials
                        ?: fallbackName?.let { SmartLocationResourceProvider.makeInitials(it) }
                val screen = TakeMeThereInitialsEditScreen()
                val b = Bundle()
                if (initials != null) b.putString(
                    "TakeMeThereInitialsEditScreen.initials",
                    initials
                )
                iconPicker.initialsRequestKey?.let { b.putString("TakeMeThereInitialsEditScreen.requestKey", it) }
                screen.arguments = b
                iconPicker.navigation.push(screen, 7)
            }

            else -> return false
        }
        // The event name comes from the constructor, and only the chosen type is sent as its
        // key-value pair.
        trackingEvent?.let { Webbug.trackEvent(it, Webbug.KeyValue("type", type)) }
        return true
    }

}

/*
 * Each call looks up the overlay mode preview ImageView inside the given view by its id.
 */
package talnolor

import android.view.View
import android.widget.ImageView
import de.talnolor.android.map.R

class MapOverlayPreviewLookup(private val view: View) : Function0<ImageView> {
    override operator fun invoke() =
        view.findViewById<ImageView>(R.id.image_map_overlay_mode_select_preview)
}

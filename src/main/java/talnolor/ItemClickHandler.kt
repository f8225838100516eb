package talnolor

import android.view.View
import de.talnolor.data.history.SmartLocation

/** Click on a list item, by kind: 1 is a quick destination of "my addresses" (`data`), which opens its editor. */
class ItemClickHandler(val kind: Int, val holder: Any, val data: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            1 -> SmartLocationEditor.edit(data as SmartLocation, view.context)
        }
    }
}

package talnolor

import android.view.View
import de.talnolor.ui.takemethere.view.TakeMeThereItemView
import de.talnolor.ui.takemethere.view.TakeMeThereView

/** Click on a view, by kind: 2 is a tap on an item of the [TakeMeThereView] `owner`, handed to its listener. */
class ViewClickHandler(val kind: Int, val owner: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            2 -> {
                val bar = owner as TakeMeThereView
                val item = view as TakeMeThereItemView
                bar.listener?.onItemClick(item, item.candidate)
            }
        }
    }
}

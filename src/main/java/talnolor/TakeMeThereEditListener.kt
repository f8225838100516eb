package talnolor

import android.content.Context
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.takemethere.view.TakeMeThereItemView

/** A long press on a "take me there" quick destination opens its editor. */
class TakeMeThereEditListener(val context: Context) : TakeMeThereItemView.EditClickListener {
    override fun onEditClick(candidate: SmartLocationCandidate) {
        SmartLocationEditor.edit(candidate, context)
    }
}

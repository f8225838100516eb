package talnolor

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row holder whose clicks go to its [clickHandler] (through ViewClickListener). */
open class ClickableViewHolder(itemView: View, val clickHandler: ClickHandler) : RecyclerView.ViewHolder(itemView) {

    interface ClickHandler {
        fun onViewClicked(v: View)
    }
}

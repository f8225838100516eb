/*
 * Click listener that forwards each clicked view to its holder's click handler.
 */
package talnolor

import android.view.View

class ViewClickListener(val holder: ClickableViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.clickHandler.onViewClicked(v)
    }
}

package talnolor

import android.view.View

/** Kind 4: an options button of the request header (icon, toggle, text, complex or description). */
class OptionsClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            4 -> (owner as ConnectionActions).showOptions()
        }
    }
}

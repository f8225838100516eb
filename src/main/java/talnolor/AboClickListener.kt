package talnolor

import android.view.View

/** Kind 3: the via description under the request header's fields shows the options with the vias. */
class AboClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            3 -> (owner as ConnectionActions).showOptions()
        }
    }
}

package talnolor

import android.view.View

/** Kind 2: the request header's via button opens the via list (ViaEditScreen). */
class ViaClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            2 -> (owner as ConnectionActions).showVias()
        }
    }
}

package talnolor

import android.view.View

/** Kind 2: the header's current-position button puts the current position into the start. */
class CurrentPositionClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            2 -> (owner as ConnectionActions).useCurrentPosition()
        }
    }
}

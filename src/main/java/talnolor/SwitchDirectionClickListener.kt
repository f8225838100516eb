package talnolor

import android.view.View

/** Kind 1: the header's switch button swaps start and target. */
class SwitchDirectionClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> (owner as ConnectionActions).switchDirections()
        }
    }
}

package talnolor

import android.view.View

/** Kind 2: the reset button of the request header's option description resets the options. */
class ResetClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            2 -> (owner as ConnectionActions).resetOptions()
        }
    }
}

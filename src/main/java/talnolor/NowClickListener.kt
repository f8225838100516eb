package talnolor

import android.view.View

/** Kind 2: the request header's "now" button sets the request time to now. */
class NowClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            2 -> (owner as ConnectionActions).setNow()
        }
    }
}

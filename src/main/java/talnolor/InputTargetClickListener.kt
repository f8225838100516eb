package talnolor

import android.view.View

/**
 * A field of the request header was tapped ([ConnectionActions]): kind 2 the target, kind 3 the start
 * (InputStartClickListener's kind 3, which waits for its other kinds' classes).
 */
class InputTargetClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            2 -> (owner as ConnectionActions).performAction(true)
            3 -> (owner as ConnectionActions).performAction(false)
        }
    }
}

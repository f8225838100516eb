package talnolor

import android.view.View

/** Click listeners by kind; kind 2: an about-screen line runs its action. */
class InfoLineClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            2 -> (target as Runnable).run()
        }
    }
}

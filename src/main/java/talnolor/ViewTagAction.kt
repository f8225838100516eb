package talnolor

import android.view.View
import com.google.android.material.tabs.TabLayout

/** Posted action on a view by tag (kind 2: select the tab [tag] of the tab view). */
class ViewTagAction(private val kind: Int, private val view: View, private val tag: String) : Runnable {
    override fun run() {
        when (kind) {
            2 -> (view as? TabLayout)?.let { tabs ->
                (0 until tabs.tabCount).mapNotNull { tabs.getTabAt(it) }.firstOrNull { it.tag == tag }?.select()
            }
        }
    }
}

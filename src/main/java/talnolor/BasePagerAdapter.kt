package talnolor

import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * A pager adapter whose subclasses learn the page the pager shows through [setPrimaryItem] without its position.
 */
abstract class BasePagerAdapter : PagerAdapter() {

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        setPrimaryItem(container, item)
    }

    open fun setPrimaryItem(container: ViewGroup, item: Any) {
    }
}

/*
 * Pager adapter base that hands each primary item to a DynamicHeightViewPager as its current view.
 */
package talnolor

import android.view.View
import android.view.ViewGroup
import de.talnolor.ui.view.DynamicHeightViewPager

abstract class HeightViewPagerAdapter : BasePagerAdapter() {

    final override fun setPrimaryItem(container: ViewGroup, item: Any) {
        // Any other container type throws, and an item that is not a View fails the cast.
        if (container !is DynamicHeightViewPager) {
            throw IllegalArgumentException("ViewPager must be an instance of " + DynamicHeightViewPager::class.java.name)
        }
        container.setCurrentView(item as View)
    }

}

package de.talnolor.navigation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import talnolor.NavigationDataSource
import talnolor.TalnolorViewNavigator

/**
 * The banner above the content while a journey navigation runs. It shows when the navigation is
 * activated, the banner is enabled and set visible; a change of its data source applies that again.
 */
class NavigationBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /** Whether someone has set the banner visible or hidden yet. */
    var visibilitySet = false
    @JvmField var enabled = true
    var navigation: TalnolorViewNavigator? = null
    @JvmField var dataSource: NavigationDataSource? = null
    var listener: Runnable? = null
    private var bannerVisible = false
    private var activated = false

    fun setBannerVisible(visible: Boolean) {
        visibilitySet = true
        bannerVisible = visible
        apply()
    }

    fun setNavigationActivated(activated: Boolean) {
        this.activated = activated
        apply()
    }

    fun setDataSource(source: NavigationDataSource) {
        val old = dataSource
        if (old != null && listener != null) {
            old.removeChangeListener(listener)
        }
        dataSource = source
        val changeListener = Runnable { apply() }
        listener = changeListener
        source.addChangeListener(changeListener)
    }

    private fun apply() {
        visibility = if (bannerVisible && activated && enabled) VISIBLE else GONE
    }
}

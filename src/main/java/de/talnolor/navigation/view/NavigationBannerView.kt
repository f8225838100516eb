package de.talnolor.navigation.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.navigation.NavigationService
import talnolor.NavigationDataSource
import talnolor.TalnolorViewNavigator

/**
 * The banner above the content while a journey navigation runs. It shows when the navigation is
 * activated, the banner is enabled and set visible. Each change of its data source shows the navigation's
 * text and sets it visible while the navigation runs. A tap sends [navigation]'s activity SHOW_NAVIGATION,
 * which shows the navigation map.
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

    init {
        setOnClickListener { navigation?.activity?.let { it.startActivity(Intent(NavigationService.ACTION_SHOW_NAVIGATION, null, it, it.javaClass)) } }
    }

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
        val changeListener = Runnable {
            findViewById<TextView>(R.id.text_navigation_banner)?.text = source.text
            setBannerVisible(source.isRunning)
        }
        listener = changeListener
        source.addChangeListener(changeListener)
    }

    private fun apply() {
        visibility = if (bannerVisible && activated && enabled) VISIBLE else GONE
    }
}

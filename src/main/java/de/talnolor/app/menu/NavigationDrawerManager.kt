package de.talnolor.app.menu

import android.content.res.Configuration
import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import de.talnolor.android.R
import talnolor.NavigationListener
import talnolor.TalnolorViewNavigator

/**
 * The navigation drawer of the activity's layout (the DrawerLayout `drawer_layout`): puts the drawer
 * menu in it, opens it from the action bar's home button, closes it when an entry is chosen and
 * marks the entry of the stack on view.
 */
class NavigationDrawerManager(
    private val activity: AppCompatActivity,
    private val navigation: TalnolorViewNavigator,
    private val menuProvider: NavigationMenuProvider?
) {
    private val drawerLayout: DrawerLayout = activity.requireViewById<DrawerLayout>(R.id.drawer_layout)
    private val toggle = ActionBarDrawerToggle(activity, drawerLayout, R.string.haf_nav_drawer_open, R.string.haf_nav_drawer_close)

    init {
        drawerLayout.addDrawerListener(toggle)
        if (menuProvider != null) {
            val menuView = menuProvider.getNavigationMenu(activity, drawerLayout)
            if (menuView != null) {
                val params = DrawerLayout.LayoutParams(
                    activity.resources.getDimensionPixelSize(R.dimen.haf_nav_drawer_width),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.START
                )
                drawerLayout.addView(menuView, params)
            }
            menuProvider.selectionListener = { closeDrawer() }
        }
        navigation.rootContainer.listeners.add(NavigationListener { _, _ -> forceUpdate() })
        toggle.syncState()
        forceUpdate()
    }

    val isDrawerOpen: Boolean
        get() = drawerLayout.isDrawerOpen(GravityCompat.START)

    fun closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START)
    }

    /** Brings the drawer's marks up to date with the stack on view. */
    fun forceUpdate() {
        menuProvider?.update(navigation.currentStack)
        toggle.syncState()
    }

    fun onConfigurationChanged(config: Configuration) {
        toggle.onConfigurationChanged(config)
    }

    fun onOptionsItemSelected(item: MenuItem): Boolean = toggle.onOptionsItemSelected(item)
}

package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.talnolor.app.menu.NavigationActionProvider
import talnolor.ActivityHost

/**
 * An entry of the drawer or bottom menu: a tag (the name intents and the menu configuration use),
 * a title and an icon, and what choosing it does. Each action is known to the
 * [NavigationActionProvider] under its tag.
 */
abstract class DefaultNavigationAction(
    val tag: String,
    @StringRes @JvmField val titleResId: Int,
    @DrawableRes @JvmField val iconResId: Int = 0
) {
    init {
        NavigationActionProvider.register(this)
    }

    /** Whether the menu shows a badge (a count of news) at this entry. */
    open val hasBadge: Boolean
        get() = false

    /** Whether the menus show this entry in the app's present state. */
    open val isShown: Boolean
        get() = true

    abstract fun execute(activity: ComponentActivity, screenNavigation: ActivityHost)
}

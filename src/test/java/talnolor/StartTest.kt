/*
 * Three independent tests each build a fresh TalnolorApp activity and read the navigation state
 * through SourceProvider.dataSource. The first two wait for start-up, navigate with the drawer's
 * menu items and compare the current stack with actions from NavigationActionProvider by identity.
 * The third sets a property before the activity is built, so that the opt-in dialog holds start-up
 * back until it is confirmed.
 */
package talnolor

import android.os.Looper
import android.view.View
import com.google.android.material.navigation.NavigationView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.main.TalnolorApp
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.Settings
import de.talnolor.app.menu.factory.XmlBasedMenuFactory
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals

/** The app starts to its main stack with toolbar and drawer; the drawer opens another stack and back returns. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun startsToMainStackAndDrawerOpensAnotherStack() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        // currentStack holds a navigation action object, so assertSame compares it by identity
        // with the action the provider returns for the MAIN_STACK tag.
        val navigation = (activity as SourceProvider).dataSource
        val main = NavigationActionProvider.getAction(MainConfig.instance.getString("MAIN_STACK"))
        assertSame(main, navigation.currentStack)
        assertNotNull(activity.supportActionBar)

        val drawer = StartApp.views(activity.window.decorView).filterIsInstance<NavigationView>().single()
        val items = (0 until drawer.menu.size()).map { drawer.menu.getItem(it) }
        val titles = items.map { it.title.toString() }
        assertTrue(titles.containsAll(listOf(activity.getString(R.string.haf_nav_title_news), activity.getString(R.string.haf_nav_title_settings))))

        // performIdentifierAction runs the item's action as a tap would, without the drawer being
        // opened.
        drawer.menu.performIdentifierAction(items.first { it.title == activity.getString(R.string.haf_nav_title_settings) }.itemId, 0)
        idle()
        assertSame(Settings, navigation.currentStack)
        assertTrue(navigation.findVisibleFragment() is SettingsScreen)

        // Back from the settings stack returns to the main stack, not out of the app.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertSame(main, navigation.currentStack)
    }

    @Test
    fun eachDrawerEntryOpensItsStackUnderItsTitle() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        val navigation = (activity as SourceProvider).dataSource
        val drawer = StartApp.views(activity.window.decorView).filterIsInstance<NavigationView>().single()
        // tags is indexed below by itemId - 1, so the menu item ids are expected to start at 1 and
        // follow the XML order; an id outside that range throws.
        val tags = XmlBasedMenuFactory(activity, "drawer").tags
        val entries = (0 until drawer.menu.size()).map { drawer.menu.getItem(it) }.filter { it.isVisible }
        val titles = entries.map { it.title.toString() }
        // nobody is signed in: "Log in" shows, "Log out" does not; the trip planner stands once
        assertTrue(activity.getString(R.string.haf_nav_title_login) in titles)
        assertFalse(activity.getString(R.string.haf_nav_title_logout) in titles)
        assertEquals(1, titles.count { it == activity.getString(R.string.haf_nav_title_planner) })
        for (item in entries) {
            // The !! fails the test if a tag has no registered action.
            val action = NavigationActionProvider.getAction(tags[item.itemId - 1])!!
            drawer.menu.performIdentifierAction(item.itemId, 0)
            idle()
            // the ticket SDK and the campaigns open their own activities
            if (action.tag == "ticket_shop" || action.tag == "trm_content") continue
            assertSame(action, navigation.currentStack)
            // The expected title is the visible fragment's screenTitle when there is one,
            // otherwise the menu title; the action's tag serves as the assertion message, naming
            // the entry that failed.
            assertEquals(action.tag, navigation.findVisibleFragment()?.screenTitle ?: item.title.toString(), activity.title.toString())
        }
    }

    @Test
    fun newerOptInDialogWaitsForAgreement() {
        // Must be set before the activity is built, because the opt-in dialog appears during
        // start-up.
        AppConfig.instance.properties.properties.setProperty("SIMPLE_OPT_IN_DIALOG_ID", "2")
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // No stack is shown while the dialog waits for agreement.
        assertSame(null, (activity as SourceProvider).dataSource.currentStack)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StartApp.awaitStartup(activity)
        assertNotNull(activity.dataSource.currentStack)
        // Confirming stores the dialog id as the string under LAST_CONFIRMED_ID.
        assertEquals("2", RecordStore.getMap("DIALOG_ID_STORAGE").get("LAST_CONFIRMED_ID"))
    }
}

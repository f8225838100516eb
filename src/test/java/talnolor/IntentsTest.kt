/*
 * Robolectric tests that send intents to the running app activity and check which navigation stack
 * and screen each one brings up. In the first test, the local send sets the activity class
 * explicitly and then polls its condition, while link first asserts that PackageManager resolves
 * the URI to the app's activity. The intents run in a fixed order, and later checks rely on
 * earlier ones: the board screen's class is captured after the web link and compared after the
 * station board action. The second test opens a search through request-data extras, pins a
 * shortcut from the toolbar menu's editor, checks its entry in ShortcutRepository, and then
 * relaunches the search from the pinned shortcut's own intent.
 */
package talnolor

import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import androidx.appcompat.widget.Toolbar
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Favorites
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.main.TalnolorApp
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * From the start, each form of intent shows its screen: a geo: link (resolved to the app like every link) a route search from the current position,
 * a stack, request data a search, a notification its target, an inter-app link and a web link their stacks (the board shown again after it);
 * a shortcut made in the editor (the overview's "add to home screen") is pinned and starts its search.
 */
@RunWith(RobolectricTestRunner::class)
class IntentsTest {
    /**
     * Wraps idleUntil under a shorter name for the polling waits below.
     */
    private fun idle(until: () -> Boolean) = idleUntil(until)

    @Test
    fun eachIntentShowsItsScreen() {
        // The controller is kept so the activity's lifecycle can be driven later.
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup()
        val activity = app.get()
        StartApp.awaitStartup(activity)
        fun send(intent: Intent, until: () -> Boolean) {
            // setClass makes every intent explicit, including links already checked by
            // resolveActivity, so delivery does not depend on intent resolution.
            activity.startActivity(intent.setClass(activity, TalnolorApp::class.java))
            idle(until)
        }
        // a link reaches the app as the system routes it: PackageManager resolves it to the app's activity
        fun link(uri: String): Intent {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            // The !! fails the test if no activity matches the link.
            val info = activity.packageManager.resolveActivity(intent, 0)!!.activityInfo
            assertEquals(TalnolorApp::class.java.name, info.name)
            return intent
        }
        // The screen can become current before the geo point reaches the request, so the wait also
        // requires the destination's coordinates.
        send(link("geo:50.1150,8.6500")) { activity.navigation.currentScreen() is ConnectionRequestScreen && RequestParams.current().destination?.geoPoint != null }
        assertSame(ConnectionSearch, activity.navigation.currentStack)
        assertTrue(activity.navigation.currentScreen() is ConnectionRequestScreen)
        val request = RequestParams.current()
        assertEquals(98, request.startLocation!!.type)
        // The coordinates are parsed from text into doubles, so they are compared with a tolerance
        // of 1e-4.
        assertEquals(50.115, request.destination!!.geoPoint!!.latitude, 1e-4)
        assertEquals(8.65, request.destination!!.geoPoint!!.longitude, 1e-4)

        send(Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "favorites")) { activity.navigation.currentScreen() is FavoritesScreen }
        assertSame(Favorites, activity.navigation.currentStack)
        assertTrue(activity.navigation.currentScreen() is FavoritesScreen)

        val search = ConnectionRequest(Location.Builder("Nordtor", 1).build(), Location.Builder("Hafen", 1).build(), DepartureFilter())
        // The extras carry the serialized request and ask for the search to run, so the overview
        // opens directly; the wait ends once the view model holds request params.
        send(Intent(Intent.ACTION_VIEW).putExtra("de.talnolor.android.source", 2).putExtra("de.talnolor.android.requestdata", search.serialize(0)).putExtra("de.talnolor.android.search", true)) {
            (activity.navigation.currentScreen() as? ConnectionOverviewFragment)?.overviewViewModel?.requestParams?.value != null
        }
        val overview = activity.navigation.currentScreen() as ConnectionOverviewFragment
        assertEquals("Hafen", overview.overviewViewModel.requestParams.value!!.destination!!.name)

        send(Intent("de.talnolor.notification.NotificationAction.SHOW_PUSH_CENTER")) { activity.navigation.currentScreen() is PushCenterMainScreen }
        assertSame(Push, activity.navigation.currentStack)
        assertTrue(activity.navigation.currentScreen() is PushCenterMainScreen)

        send(link("talnolor-interapp://news")) { activity.navigation.currentStack === News }
        assertSame(News, activity.navigation.currentStack)
        send(link("https://talnolor.de/departure")) { activity.navigation.currentStack === StationTable && activity.navigation.currentScreen() != null }
        assertSame(StationTable, activity.navigation.currentStack)
        val board = activity.navigation.currentScreen()!!
        // The station board action must bring back a screen of the class captured just before,
        // attached to the window, not merely current.
        send(Intent("de.talnolor.android.ACTION_SHOW_STATIONBOARD")) { activity.navigation.currentScreen()?.let { it.javaClass == board.javaClass && it.view?.isAttachedToWindow == true } == true }
        assertSame(StationTable, activity.navigation.currentStack)
        assertTrue(activity.navigation.currentScreen()!!.javaClass == board.javaClass)
        assertTrue(activity.navigation.currentScreen()!!.requireView().isAttachedToWindow)
        // the link is handled once: back in front (onStart) the app stays where the user went
        activity.showStack(Favorites)
        idle { activity.navigation.currentStack === Favorites }
        // Driving the activity back to the front calls onStart again, which is where the last
        // intent could be handled a second time.
        app.pause().stop().restart().start().resume()
        // Three short idle-and-sleep rounds give posted or background work time to act before the
        // stack is checked.
        repeat(3) { idle { true }; Thread.sleep(50) }
        assertSame(Favorites, activity.navigation.currentStack)
    }

    @Test
    fun shortcutMadeInEditorStartsItsSearch() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        val search = ConnectionRequest(Location.Builder("Nordtor", 1).build(), Location.Builder("Hafen", 1).build(), DepartureFilter())
        // The same search intent as in the first test opens the overview the shortcut is made
        // from.
        activity.startActivity(Intent(Intent.ACTION_VIEW, null, activity, TalnolorApp::class.java).putExtra("de.talnolor.android.source", 2).putExtra("de.talnolor.android.requestdata", search.serialize(0)).putExtra("de.talnolor.android.search", true))
        idle { activity.navigation.currentScreen() is ConnectionOverviewFragment }
        // The menu is rebuilt so it reflects the overview now on screen.
        activity.invalidateOptionsMenu()
        // The menu's items are searched by title, because the pin entry is only added once the
        // rebuild has run.
        idle { activity.requireViewById<Toolbar>(R.id.toolbar).menu.let { m -> (0 until m.size()).any { m.getItem(it).title == activity.getString(R.string.haf_shortcut_menu_item) } } }
        val menu = activity.requireViewById<Toolbar>(R.id.toolbar).menu
        // single() fails if the title matches no item or more than one item.
        val pin = (0 until menu.size()).map { menu.getItem(it) }.single { it.title == activity.getString(R.string.haf_shortcut_menu_item) }
        // performIdentifierAction runs the item's action as if the user had picked it.
        menu.performIdentifierAction(pin.itemId, 0)
        idle { activity.navigation.currentScreen() is ShortcutEditorScreen }
        val editor = activity.navigation.currentScreen() as ShortcutEditorScreen
        // The editor's default name is built from the request's start and destination.
        assertEquals("Nordtor → Hafen", editor.nameInput.text.toString())
        editor.addButton.performClick()
        // Pinning finishes after the click returns, so the wait polls ShortcutManager's pinned
        // list.
        idle { activity.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.isNotEmpty() }
        val shortcut = activity.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.single()
        assertEquals("Nordtor → Hafen", shortcut.shortLabel)
        // its use is counted (ShortcutUpdateTask) under the request it runs
        val key = shortcut.id.substringAfter(":")
        idleUntil { ShortcutRepository.getInstance().findCandidate(ShortcutType.CONNECTION, key) != null }
        assertEquals(10, ShortcutRepository.getInstance().findCandidate(ShortcutType.CONNECTION, key)!!.priority)

        // Switching to favorites first means the shortcut must actively bring back the connection
        // search stack.
        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "favorites"))
        idle { activity.navigation.currentScreen() is FavoritesScreen }
        activity.startActivity(shortcut.intent)
        idle { (activity.navigation.currentScreen() as? ConnectionOverviewFragment)?.overviewViewModel?.requestParams?.value != null }
        assertSame(ConnectionSearch, activity.navigation.currentStack)
        val overview = activity.navigation.currentScreen() as ConnectionOverviewFragment
        // Both names come from the shortcut's intent, matching the request it was made from.
        assertEquals("Nordtor", overview.overviewViewModel.requestParams.value!!.startLocation!!.name)
        assertEquals("Hafen", overview.overviewViewModel.requestParams.value!!.destination!!.name)
    }
}

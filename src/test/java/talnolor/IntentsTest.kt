package talnolor

import android.content.Intent
import android.net.Uri
import android.os.Looper
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Favorites
import de.talnolor.main.TalnolorApp
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Intents sent to the app: a geo: link opens a route search from the current position to that point; a stack shortcut opens its stack. */
@RunWith(RobolectricTestRunner::class)
class IntentsTest {
    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    @Test
    fun geoLinkOpensRouteSearchAndShortcutOpensStack() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:50.1150,8.6500"), activity, TalnolorApp::class.java))
        idle()
        assertSame(ConnectionSearch, activity.navigation.currentStack)
        assertTrue(activity.navigation.currentScreen() is ConnectionRequestScreen)
        val request = RequestParams.current()
        assertEquals(98, request.startLocation!!.type)
        assertEquals(50.115, request.destination!!.geoPoint!!.latitude, 1e-4)
        assertEquals(8.65, request.destination!!.geoPoint!!.longitude, 1e-4)

        activity.startActivity(Intent("de.talnolor.android.ACTION_SHOW_FAVORITES", null, activity, TalnolorApp::class.java))
        idle()
        assertSame(Favorites, activity.navigation.currentStack)
        assertTrue(activity.navigation.currentScreen() is FavoritesScreen)
    }
}

package talnolor

import android.os.Looper
import androidx.appcompat.widget.Toolbar
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The options menu's My-train toggle switches from the main stack to My train, and its "Trip planner" to the trip planner; Emergency shows beside it. */
@RunWith(RobolectricTestRunner::class)
class MyTrainToggleTest {

    @Test
    fun toggleSwitchesBetweenMainStackAndMyTrain() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        val navigation = (activity as SourceProvider).dataSource
        fun select(title: Int) {
            activity.invalidateOptionsMenu()
            shadowOf(Looper.getMainLooper()).idle()
            val menu = activity.requireViewById<Toolbar>(R.id.toolbar).menu
            val item = (0 until menu.size()).map { menu.getItem(it) }.let { items -> items.singleOrNull { it.title == activity.getString(title) } ?: error(items.map { it.title }.toString()) }
            activity.onOptionsItemSelected(item)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // the main stack's screen (the Departures request) has the activity's entries: Emergency and My train
        select(R.string.haf_nav_title_emergency)
        assertTrue(navigation.findVisibleFragment() is EmergencyContactsScreen)
        activity.onBackPressedDispatcher.onBackPressed()
        select(R.string.haf_nav_title_mytrain)
        assertTrue(navigation.findVisibleFragment() is MyTrainScreen)
        select(R.string.haf_nav_title_planner)
        assertSame(ConnectionSearch, navigation.currentStack)
        assertTrue(navigation.findVisibleFragment() is ConnectionRequestScreen)
        // the planner's own entry shows in its menu
        select(R.string.haf_action_clear_input)
    }
}

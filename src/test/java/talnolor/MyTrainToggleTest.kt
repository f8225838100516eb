package talnolor

import android.content.Intent
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The options menu's My-train toggle switches from a screen to My train, and from there to the main stack. */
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
        // the station board's request screen has no default menu actions: the toggle is on the trip planner
        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "tripplanner"))
        select(R.string.haf_nav_title_mytrain)
        assertTrue(navigation.findVisibleFragment() is MyTrainScreen)
        select(R.string.haf_nav_title_planner)
        assertSame(NavigationActionProvider.getAction(MainConfig.instance.getString("MAIN_STACK")), navigation.currentStack)
    }
}

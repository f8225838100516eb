/*
 * Drives one TalnolorApp activity through a long chain of drawer and settings steps in a single
 * test, so each step depends on the screen state the one before it leaves behind.
 * StandInServerRule starts the local server before the test and stops it after, so the request-log
 * and sign-in steps reach a live endpoint. The helpers idle and open flush the main looper after
 * each click, because fragment transactions and dialogs are posted rather than run at once.
 * latestMessage reads whichever AlertDialog was shown last, so it must be called right after the
 * click that opens the dialog.
 */
package talnolor

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import com.google.android.material.navigation.NavigationView
import de.talnolor.main.TalnolorApp
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** From the start's drawer: the settings stack (library versions, developer settings, request log, about screen with its lines and the licence dialog), login, logout. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val server = StandInServerRule()

    /**
     * Runs only the tasks already queued on the paused main looper; it does not wait for work on
     * other threads, which is what idleUntil is for.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Casts the most recent dialog to the AppCompat AlertDialog and reads its android.R.id.message
     * view; the !! fails the test if that dialog has no message view.
     */
    private fun latestMessage(): String =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun settingsDeveloperSettingsAboutLicencesLoginLogout() {
        // setup() takes the activity through create, start, resume and visible; awaitStartup then
        // polls until a stack is shown, because start-up runs partly off the main thread.
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        val navigation = activity.navigation
        // single() fails if the layout holds no NavigationView or more than one.
        val drawer = StartApp.views(activity.window.decorView).filterIsInstance<NavigationView>().single()
        // A drawer tap posts its navigation, so the idle afterwards is needed before currentScreen
        // reflects the new stack.
        fun open(title: Int) {
            StartApp.openFromDrawer(activity, title)
            idle()
        }
        open(R.string.haf_nav_title_settings)
        assertEquals("Settings", activity.title)
        // Kept for the whole settings part: the buttons below are looked up on this view even
        // after other screens have been pushed over it.
        val settings = (navigation.currentScreen() as SettingsScreen).requireView()
        settings.requireViewById<View>(R.id.button_settings_library_versions).performClick()
        idle()
        assertTrue(settings.requireViewById<RecyclerView>(R.id.list_versions).adapter!!.itemCount > 0)
        settings.requireViewById<View>(R.id.button_settings_runtime).performClick()
        idle()
        // The RecyclerView attaches no children until it is measured and laid out; an exact
        // 10000-pixel height makes room for the fake GPS row to be among the attached children.
        val list = activity.requireViewById<RecyclerView>(R.id.list_runtime_info)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 10000)
        // Only attached children are searched, and single() fails unless exactly one SwitchCompat
        // carries the fake GPS label.
        val fakeGps = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<SwitchCompat>()
            .single { it.text == activity.getString(R.string.haf_gps_fake) }
        fakeGps.performClick()
        // The click toggles the switch, and the test reads the stored flag under the key
        // gps_fake_enable.
        assertTrue(DebugSettings.isEnabled("gps_fake_enable"))

        // the request log: a request before logging is on is not listed, one after it is
        val serverInfo = ServerInfoConfig(null, emptyList(), null, null, null, null, null, null, null)
        // This first configure call runs while logging is still off, so it must not show up in the
        // log counted below.
        runBlocking { TalnolorServerInfoRequest.configure(activity, serverInfo) }
        settings.requireViewById<View>(R.id.button_settings_logs).performClick()
        idle()
        // Turns the log switch on; the second configure call after it is the request expected in
        // the list.
        activity.requireViewById<SwitchMaterial>(R.id.check_logs).performClick()
        runBlocking { TalnolorServerInfoRequest.configure(activity, serverInfo) }
        val log = activity.requireViewById<RecyclerView>(R.id.list_logs)
        // The request runs off the main thread, so idleUntil polls the adapter instead of relying
        // on a single idle.
        idleUntil { log.adapter!!.itemCount > 0 }
        log.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        log.layout(0, 0, 1000, 1000)
        // Exactly one entry proves that the request made before logging was switched on was not
        // recorded.
        assertEquals(1, log.adapter!!.itemCount)
        assertTrue((log.getChildAt(0) as TextView).text.contains("\"ServerInfo\""))

        settings.requireViewById<View>(R.id.button_settings_about).performClick()
        idle()
        val table = (navigation.currentScreen() as AppInfoFragment).requireView().requireViewById<TableLayout>(R.id.table_app_info)
        // The about table is expected to have five rows; the value view of the fifth row (index 4)
        // is the one clicked.
        assertEquals(5, table.childCount)
        (table.getChildAt(4) as TableRow).requireViewById<View>(R.id.text_app_info_value).performClick()
        idle()
        assertTrue(latestMessage().contains("Gson"))

        // An entry counts as shown only if it is visible and its title matches; hidden items stay
        // in the menu, so a title check alone would not tell the states apart.
        fun shown(title: Int) = (0 until drawer.menu.size()).map { drawer.menu.getItem(it) }.any { it.isVisible && it.title == activity.getString(title) }
        open(R.string.haf_nav_title_login)
        // The login view is reused for all three sign-in attempts below.
        val login = (navigation.currentScreen() as LoginScreen).requireView()
        fun signIn(user: String, password: String) {
            login.requireViewById<EditText>(R.id.input_login_user).setText(user)
            login.requireViewById<EditText>(R.id.input_login_password).setText(password)
            login.requireViewById<View>(R.id.button_login).performClick()
            idle()
        }
        // an empty and a wrong sign-in are refused: the drawer shows no "Log out"
        for ((user, password) in listOf("" to "", "traveller" to "wrong")) {
            signIn(user, password)
            assertEquals(activity.getString(R.string.haf_login_failed), login.requireViewById<TextView>(R.id.text_login_status).text.toString())
            assertTrue(!shown(R.string.haf_nav_title_logout) && shown(R.string.haf_nav_title_login))
        }
        // the stand-in's account signs in: "Log out" instead of "Log in"; logging out ends it
        signIn("traveller", "talnolor")
        assertTrue(shown(R.string.haf_nav_title_logout) && !shown(R.string.haf_nav_title_login))
        // Choosing Log out opens a confirmation dialog; only pressing its positive button signs
        // out.
        open(R.string.haf_nav_title_logout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(!shown(R.string.haf_nav_title_logout) && shown(R.string.haf_nav_title_login))

        // my addresses (the quick destinations) open from the settings (the stack comes back with its about screen on top)
        open(R.string.haf_nav_title_settings)
        // Back pops the screen on top of the reopened settings stack, which leaves SettingsScreen
        // current so its addresses button can be found.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        (navigation.currentScreen() as SettingsScreen).requireView().requireViewById<View>(R.id.button_settings_addresses).performClick()
        idle()
        assertTrue(navigation.currentScreen() is TakeMeThereSettingsFragment)

    }
}

/*
 * Robolectric tests for two flows that keep data across a restart: the emergency contacts and the
 * kids' onboarding. The contacts test goes through the options menu, the add and edit screens and
 * the list, reached through the activity's SourceProvider data source. It closes the
 * EmergencyContactDatabase and clears its instance before starting the app again, so the second
 * run must read what the first stored. The onboarding test fills the location history first, so
 * the location search offers the home, and then checks that the pick ends up in the history.
 * RecyclerViews are measured and laid out by hand before their children are read.
 */
package talnolor

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The options menu's Emergency entry opens the contacts; a contact added is stored, listed and called, then edited and
 * deleted, which stays so after a restart.
 * The kids' onboarding keeps the home picked on its first page as a quick destination.
 */
@RunWith(RobolectricTestRunner::class)
class EmergencyContactsTest {

    @Test
    fun contactAddedIsListedAndCalled() {
        // startAt starts the app on the named stack.
        val activity = StartApp.startAt("tripplanner")
        // The data source drives navigation here: it reports the visible screen and shows new
        // ones.
        val navigation = (activity as SourceProvider).dataSource
        // Rebuilding the menu and idling makes the toolbar's items exist before they are searched.
        activity.invalidateOptionsMenu()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = activity.requireViewById<Toolbar>(R.id.toolbar).menu
        // The item is found by its title from the string resource; single throws if the menu has
        // none or several with that title.
        activity.onOptionsItemSelected((0 until menu.size()).map { menu.getItem(it) }.single { it.title == activity.getString(R.string.haf_nav_title_emergency) })
        shadowOf(Looper.getMainLooper()).idle()
        (navigation.findVisibleFragment() as EmergencyContactsScreen).requireView().requireViewById<View>(R.id.button_emergency_contact_add).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val edit = (navigation.findVisibleFragment() as EmergencyContactEditScreen).requireView()
        edit.requireViewById<EditText>(R.id.input_emergency_contact_name).setText("Mum")
        edit.requireViewById<EditText>(R.id.input_emergency_contact_phone).setText("0123 4567")
        edit.requireViewById<View>(R.id.button_emergency_contact_save).performClick()

        fun list() = (navigation.findVisibleFragment() as? EmergencyContactsScreen)?.view?.findViewById<RecyclerView>(R.id.list_emergency_contacts)
        // The save returns to the list; waiting for one entry ensures the contact is stored and
        // listed.
        idleUntil { list()?.adapter?.itemCount == 1 }
        val list = list()!!
        // Without a measure and a layout the RecyclerView has no children, and getChildAt(0) below
        // would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 1000)
        val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:0123 4567"))
        // Gives the package manager an activity for this dial intent, so the call button can start
        // it.
        shadowOf(activity.packageManager).addResolveInfoForIntent(dial, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "dialer"; name = "Dialer" } })
        list.getChildAt(0).requireViewById<View>(R.id.button_emergency_contact_call).performClick()
        // The next started activity must be the dial intent for the stored number.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, started.action)
        assertEquals("tel:0123 4567", started.dataString)
        // The contact also appears in the view of the first contact, whose text begins with its
        // name.
        assertTrue(activity.requireViewById<EmergencyContactView>(R.id.view_emergency_first_contact).text.startsWith("Mum"))

        // a tap on the row edits the contact; the change is stored and stays after a restart
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val editing = (navigation.findVisibleFragment() as EmergencyContactEditScreen).requireView()
        // The editor opens with the stored phone number filled in.
        assertEquals("0123 4567", editing.requireViewById<EditText>(R.id.input_emergency_contact_phone).text.toString())
        editing.requireViewById<EditText>(R.id.input_emergency_contact_phone).setText("0999")
        editing.requireViewById<View>(R.id.button_emergency_contact_save).performClick()
        idleUntil { navigation.findVisibleFragment() is EmergencyContactsScreen }
        // Closing the database and clearing its instance makes the next use open it again, so what
        // follows reads stored data, not the open instance.
        EmergencyContactDatabase.instance.close()
        EmergencyContactDatabase.instance = null
        val again = StartApp.startAt("tripplanner")
        val navigation2 = (again as SourceProvider).dataSource
        // Shows the contacts screen directly on the restarted app's navigation.
        navigation2.showScreen(EmergencyContactsScreen(), null, 7)
        fun list2() = (navigation2.findVisibleFragment() as? EmergencyContactsScreen)?.view?.findViewById<RecyclerView>(R.id.list_emergency_contacts)
        idleUntil { list2()?.adapter?.itemCount == 1 }
        // The list of the restarted app needs its own measure and layout before its row can be
        // read.
        list2()!!.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list2()!!.layout(0, 0, 1000, 1000)
        // The number changed before the restart, 0999, is what was stored.
        assertEquals("0999", list2()!!.getChildAt(0).requireViewById<TextView>(R.id.text_emergency_contact_phone).text.toString())
        // and deleted
        list2()!!.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (navigation2.findVisibleFragment() as EmergencyContactEditScreen).requireView().requireViewById<View>(R.id.button_emergency_contact_delete).performClick()
        // Delete returns to the list, which must now be empty.
        idleUntil { list2()?.adapter?.itemCount == 0 }
        EmergencyContactDatabase.instance.close()
        EmergencyContactDatabase.instance = null
        // Counts the rows of the EmergencyContact table directly on the reopened database; use
        // closes the cursor afterwards.
        EmergencyContactDatabase.getInstance(again).openHelper.readableDatabase.query("SELECT count(*) FROM EmergencyContact").use {
            it.moveToFirst()
            assertEquals(0, it.getInt(0))
        }
    }

    /**
     * The home picked on the first onboarding page must be kept as a location in the history.
     */
    @Test
    fun kidsOnboardingKeepsHome() {
        // Emptying the history and then adding Hafen makes Hafen the location the search list
        // offers.
        History.getLocationHistory().deleteAll()
        History.add(Location.Builder("Hafen", 1).build())
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        // Location permission is granted before start-up awaits.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        StartApp.awaitStartup(activity)
        val navigation = (activity as SourceProvider).dataSource
        // The intent action and its extra open the kids onboarding stack on the running activity.
        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "kidsapp_onboarding"))
        shadowOf(Looper.getMainLooper()).idle()
        val onboarding = navigation.currentScreen() as KidsOnboardingScreen
        // The location button of the first page opens the location search.
        onboarding.requireView().requireViewById<View>(R.id.button_takemethere_location).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = (navigation.currentScreen() as LocationSearchFragment).requireView().requireViewById<RecyclerView>(R.id.list_location_results)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 1000)
        (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.text_location_name)?.text == "Hafen" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = onboarding.requireView()
        // After the pick, the onboarding page's button shows the chosen location.
        assertEquals("Hafen", page.requireViewById<TextView>(R.id.button_takemethere_location).text.toString())
        page.requireViewById<View>(R.id.button_kids_onboarding_next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The history must then hold exactly one SmartLocation, and its location must be Hafen.
        assertEquals("Hafen", History.getLocationHistory().items.map { it.data }.filterIsInstance<SmartLocation>().single().location.name)
        // Going on changes the page to the favourite page, whose text comes from its string
        // resource.
        assertEquals(activity.getString(R.string.haf_kids_onboarding_favorite_page_text),
            onboarding.requireView().requireViewById<TextView>(R.id.text_takemethere_onboarding_page_description).text.toString())
    }
}

package de.talnolor.events

import android.os.Looper
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.StandInServerRule
import talnolor.StartApp
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import de.talnolor.map.screen.MapScreen
import org.robolectric.shadows.ShadowDialog
import talnolor.idleUntil

/** The events stack lists the events of the day picked from the stand-in feed; the filter bar narrows them to one group; an event opens its place on the map. */
@RunWith(RobolectricTestRunner::class)
class EventsScreenTest {
    @get:Rule
    val server = StandInServerRule()

    private fun shownNames(screen: EventsFragment, list: RecyclerView): List<String> {
        val deadline = System.currentTimeMillis() + 5000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (screen.viewModel.isLoading.value == true && System.currentTimeMillis() < deadline)
        // Without a measure and layout pass the RecyclerView has no child views to read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Only children laid out within the 1000 by 2000 box are read, so the day's list must fit
        // in it to be seen whole.
        return (0 until list.childCount).map { (list.getChildAt(it) as EventView).nameView.text.toString() }
    }

    @Test
    fun listsTheDaysEventsAndFiltersByGroup() {
        val activity = StartApp.startAt("events")
        val screen = activity.navigation.currentScreen() as EventsFragment
        // the date button's picker: Saturday, 19 December 2026
        screen.requireView().requireViewById<View>(R.id.events_date).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // updateDate takes a zero-based month.
        picker.updateDate(2026, 11, 19)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.events_list)

        assertEquals(listOf("Flea market", "Winter market", "Home match", "Jazz by the river"), shownNames(screen, list))

        val bar = screen.requireView().requireViewById<EventFilterBar>(R.id.events_filter_bar)
        val sport = (0 until bar.radioGroup.childCount).map { bar.radioGroup.getChildAt(it) }
            .filterIsInstance<RadioButton>().single { it.text == "Sport" }
        sport.performClick()
        assertEquals(listOf("Home match"), shownNames(screen, list))

        // a tapped event shows its place on the map
        list.getChildAt(0).performClick()
        // The map screen fills its markers later, so the test waits for one before reading them.
        idleUntil { (activity.navigation.currentScreen() as? MapScreen)?.mapView?.markers?.isNotEmpty() == true }
        assertEquals(listOf("Park Stadium"), (activity.navigation.currentScreen() as MapScreen).mapView!!.markers.map { it.options.title })
    }
}

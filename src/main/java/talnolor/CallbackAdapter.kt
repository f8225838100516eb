/*
 * One adapter class serves several callback interfaces at once; the kind number and the runtime
 * type of target decide the work, and each method casts target to the type it expects, so a
 * mismatched pairing throws ClassCastException.
 */
package talnolor

import android.database.Cursor
import android.view.View
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.maps.TileUrlProvider
import de.talnolor.ui.takemethere.view.TakeMeThereView

class CallbackAdapter(val kind: Int, val target: Any?) :
    EventStore.Function<Any?, Any?>,
    MapFunction<Any?, Any?>,
    TakeMeThereView.ItemClickListener,
    OptionGroupsView.Listener
{
    override fun onUiGroupSelected(group: OptionUiGroup) {
        val screen = target as OptionsScreen
        // Builds options for the chosen group from the current value of the screen's options
        // source, then shows them through the screen's navigator.
        val optionsScreen = OptionsScreen.Factory.create(screen.optionsSource.value, group, null)
        FragmentNavigator.of(screen).show(optionsScreen, 7)
    }

    override fun apply(o: Any?): Any? {
        when (kind) {
            0 -> {
	            val eventStore = target as EventStore
	            val cursor = o as Cursor
	            while (cursor.moveToNext()) {
		            // Column 0 is read as the event id and column 1 as its text; every remaining
		            // row is recorded as dropped for reaching max retries.
		            val id = cursor.getInt(0)
                    val text = cursor.getString(1)

		            eventStore.recordDroppedEvents(id, DroppedEvent.Reason.MAX_RETRIES_REACHED, text)
	            }
                return null
            }
            else -> {
                val function = target as Function1<TileUrlProvider, Unit>
	            val provider = o as TileUrlProvider
                return function.invoke(provider)
            }
        }
    }

    override fun onItemClick(view: View?, candidate: SmartLocationCandidate?) {
        (target as LocationSearchScreen).locationListener.onLocationPicked(candidate!!.location, false)
    }
}

package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.MyTrain
import de.talnolor.data.Journey
import kotlinx.coroutines.launch

/**
 * The my-train screen (root of the `my_train` stack): the train taken as my train in its journey
 * details, with its stops as the server gives them now; without one it says how to choose one. The
 * options menu's toggle switches between it and the trip planner ([MyTrainToggleCallback]).
 */
class MyTrainScreen : BaseScreenFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_mytrain)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_my_train, container, false)
        val jid = store.get(KEY_JOURNEY) ?: return view
        view.requireViewById<View>(R.id.my_train_empty).visibility = View.GONE
        val name = view.requireViewById<TextView>(R.id.text_my_train_name)
        name.text = store.get(KEY_NAME)
        val stops = view.requireViewById<LinearLayout>(R.id.list_my_train_stops)
        viewLifecycleOwner.lifecycleScope.launch {
            JourneyRepository(requireContext()).loadJourney(jid).onSuccess { journey ->
                stops.removeAllViews()
                journey.allStops?.forEach { stop ->
                    stops.addView(TextView(requireContext()).apply {
                        text = (if (stop.time >= 0) "%02d:%02d  ".format(stop.time / 60 % 24, stop.time % 60) else "") + stop.location.name
                    })
                }
            }
        }
        return view
    }

    companion object {
        private const val KEY_JOURNEY = "journey"
        private const val KEY_NAME = "name"
        private val store get() = KeyValueStore("my_train")

        /** Takes [journey] as my train (kept by its server reference) and shows the my-train stack. */
        @JvmStatic
        fun take(activity: NavigationActivity, journey: Journey) {
            store.put(KEY_JOURNEY, journey.allStops.trainReference)
            store.put(KEY_NAME, listOfNotNull(journey.product?.name, journey.destination).joinToString(" → "))
            activity.showStack(MyTrain)
        }
    }
}

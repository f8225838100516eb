package talnolor

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import de.talnolor.android.R

/**
 * Sets up a home-screen widget (ARG_WIDGET_ID): one button for each offered content
 * (ARG_WIDGET_TABS, e.g. STATIONTABLE, CONNECTION). The choice is kept in the store "widgets" under
 * the widget's id, and the set-up ends with RESULT_OK for that widget.
 */
class WidgetSetupScreen : BaseScreenFragment() {

    init {
        setTitle(R.string.haf_widget_setup_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val widgetId = args.getInt("ARG_WIDGET_ID", AppWidgetManager.INVALID_APPWIDGET_ID)
        val list = LinearLayout(requireContext())
        list.orientation = LinearLayout.VERTICAL
        for (tab in args.getStringArray("ARG_WIDGET_TABS").orEmpty()) {
            val button = Button(requireContext())
            button.text = when (tab) {
                "STATIONTABLE" -> getString(R.string.haf_nav_title_timetable)
                "CONNECTION" -> getString(R.string.haf_nav_title_planner)
                else -> tab
            }
            button.setOnClickListener { choose(widgetId, tab) }
            list.addView(button)
        }
        return list
    }

    private fun choose(widgetId: Int, tab: String) {
        RecordStore.getMap("widgets").put(widgetId.toString(), tab)
        val activity = requireActivity()
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        activity.finish()
    }
}

/*
 * Builds its views in code rather than from a layout: one ImageView per entry of the template icon
 * array, stacked in a vertical LinearLayout inside a ScrollView. Each icon's drawable comes from
 * SmartLocation.drawableOf for its key. A tap on any icon calls pick, which reports the key and
 * then closes the screen.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import de.talnolor.data.history.SmartLocation
import androidx.core.os.bundleOf
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager

/**
 * The icons a quick destination can have (the template icons); the current one (argument
 * "TakeMeThereIconSelectionScreen.icon") is marked, a tapped one goes back under the request key.
 */
class TakeMeThereIconSelectionScreen : BaseScreenFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_takemethere_icon_select_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rows = LinearLayout(requireContext())
        rows.orientation = LinearLayout.VERTICAL
        val current = arguments?.getString(KEY_ICON)
        for (key in resources.getStringArray(R.array.haf_takemethere_template_icons)) {
            rows.addView(ImageView(requireContext()).apply {
                setImageDrawable(SmartLocation.drawableOf(requireContext(), key, null))
                contentDescription = key
                // With no icon argument, current is null, so no icon is marked selected.
                isSelected = key == current
                setOnClickListener { pick(key) }
            })
        }
        return ScrollView(requireContext()).apply { addView(rows) }
    }

    private fun pick(key: String) {
        // Without a request-key argument nothing is sent, but back() still runs, so a tap always
        // closes the screen.
        arguments?.getString("TakeMeThereIconSelectionScreen.requestKey")?.let { FragmentResultManager.sendResult(bundleOf(KEY_ICON to key), it) }
        back()
    }

    companion object {
        const val KEY_ICON = "TakeMeThereIconSelectionScreen.icon"
    }
}

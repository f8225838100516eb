/*
 * Tab that lists logs and toggles logging. The RecyclerView gets a LogsAdapter tied to the view's
 * lifecycle. The switch shows the stored logging_enabled flag, which defaults to false, and hands
 * changes to LoggingToggleListener with the same preferences. Either view is set up only if the
 * layout contains it.
 */
package talnolor

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.android.R

class LogsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_tab_logs, container, false)
        view.findViewById<RecyclerView?>(R.id.list_logs)?.let { listView ->
            listView.adapter = LogsAdapter(requireContext(), viewLifecycleOwner)
        }
        view.findViewById<SwitchMaterial?>(R.id.check_logs)?.let { checker ->
            val pref: SharedPreferences = AppPreferences.get(requireContext())
            // The switch is set before the listener is attached, so the initial state is not
            // reported as a change.
            checker.isChecked = pref.getBoolean("logging_enabled", false)
            checker.setOnCheckedChangeListener(LoggingToggleListener(pref))
        }
        return view
    }

    companion object {
        const val NO_TAB = 0
    }
}

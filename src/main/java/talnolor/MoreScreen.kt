/*
 * Builds its list of entries once in onCreate from the tags in the raw JSON resource. The view
 * then shows each entry's title in that order. A tap runs the entry at the tapped row with the
 * hosting activity and the screen's view navigation, so row positions and entries must stay
 * aligned.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.DefaultNavigationAction
import org.json.JSONArray

/**
 * The "More" screen: a list of navigation actions, named by tag in a raw config resource
 * (argument EXTRA_CONFIG_RES_ID, a JSON array of tags); choosing one runs it.
 */
class MoreScreen : BaseScreenFragment() {

    private val entries = ArrayList<DefaultNavigationAction>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        setTitle(args.getInt("EXTRA_TITLE_RES_ID"))
        // Reads the whole raw resource as one string, and use closes the reader even if reading
        // fails.
        val config = resources.openRawResource(args.getInt("EXTRA_CONFIG_RES_ID")).bufferedReader().use { it.readText() }
        // Throws a JSONException if the text is not a JSON array.
        val tags = JSONArray(config)
        for (i in 0 until tags.length()) {
            // Tags that the provider returns null for are skipped, so rows follow the resolved
            // actions and not the tags: for the tags ["a","x","b"] with x unknown, the list has
            // two rows and row 1 is "b".
            NavigationActionProvider.getAction(tags.getString(i))?.let { entries.add(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(requireContext())
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, entries.map { getString(it.titleResId) })
        list.setOnItemClickListener { _, _, position, _ ->
            entries[position].execute(requireActivity(), provideTalnolorViewNavigation())
        }
        return list
    }
}

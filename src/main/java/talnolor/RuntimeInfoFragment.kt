/*
 * Shows a debug screen of runtime information. When the view is created, it takes the root
 * settings tree from DebugInfo, inserts a config section of switch and text items bound to string
 * keys, and hands the tree to a SettingsAdapter on the RecyclerView. An options menu offers a
 * share action that sends DebugInfo's debug text through AppUtils. The HCI URL preset selector and
 * the override URL text item are built in the same onViewCreated pass, because the selector's
 * handler refreshes that exact item through the adapter.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.utils.AppUtils

class RuntimeInfoFragment : Fragment() {

    /**
     * Backed by requireView(), so it must not be read before onCreateView returns a view.
     * It is looked up in the current view on each read.
     */
    private val recyclerView: RecyclerView get() = requireView().requireViewById(R.id.list_runtime_info)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the share action would never appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.haf_debug_runtimeinfo, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the share item is handled here; any other item falls through to the base class,
        // which decides the return value.
        return if (item.itemId == R.id.menu_share) {
            AppUtils.sendMessage(requireContext(), "", DebugInfo.debugText(requireContext()))
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.haf_tab_runtime_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is read here, after onCreateView has returned the inflated layout, because the
        // property calls requireView and looks up the list on every access.
        val recycler = recyclerView
        val adapter = SettingsAdapter()
        val root = DebugInfo.rootBuilder(requireContext()).apply {
            insert(SectionHeader(getString(R.string.haf_debug_config_title)).apply {
                add(SwitchItemBuilder.create(requireContext(), getString(R.string.haf_debug_map_enabled), "debug_map_info"))
                add(SwitchItemBuilder.create(requireContext(), getString(R.string.haf_debug_webview_enabled), "webview_debugging"))
                add(SwitchItemBuilder.create(requireContext(), getString(R.string.haf_hci_url_override), "hci_url_override_enable"))
                val overrideUrlNames = TextItemBuilder.create(getString(R.string.haf_hci_url_override_hint), "hci_url_override_url")
                val ctx = requireContext()
                // Preset URLs keyed by their display names
                val urlPresets = ctx.resources.getStringArray(R.array.haf_debug_hci_url_names)
                    .zip(ctx.resources.getStringArray(R.array.haf_debug_hci_urls))
                    .toMap()
                // The name and URL arrays are paired by index through zip, which drops any surplus
                // entries of the longer array, and toMap keeps the last URL for a repeated name;
                // with three names and two URLs the map holds two presets, and with none the
                // selector is left out.
                if (urlPresets.isNotEmpty()) {
                    // On a preset change the handler asks the adapter to refresh the override URL
                    // text item so that the row is redrawn.
                    add(PresetSelectionItem(getString(R.string.haf_hci_url_override_preselect), urlPresets, PresetChangeHandler { adapter.refreshItem(overrideUrlNames) }))
                }
                // The text item is added after the preset selector, so it sits below the selector
                // that refreshes it.
                add(overrideUrlNames)
                add(SwitchItemBuilder.create(requireContext(), getString(R.string.haf_hci_layout_override_header), "hci_layout_override_enable"))
                add(TextItemBuilder.create(getString(R.string.haf_hci_layout_override_hint), "hci_layout_override_value"))
                add(SwitchItemBuilder.create(requireContext(), getString(R.string.haf_gps_fake), "gps_fake_enable"))
                add(TextItemBuilder.create(getString(R.string.haf_gps_fake_lat), "gps_fake_lat"))
                add(TextItemBuilder.create(getString(R.string.haf_gps_fake_lon), "gps_fake_lon"))
                add(SwitchItemBuilder.create(requireContext(), getString(R.string.haf_fixed_correlation_id), "fixed_correlation_id_enable"))
                add(TextItemBuilder.create(getString(R.string.haf_enter_fixed_correlation_id), "fixed_correlation_id"))
            }, 0, null)
        }
        adapter.setRoot(root)
        recycler.adapter = adapter
    }
}

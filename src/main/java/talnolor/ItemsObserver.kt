package talnolor

import androidx.lifecycle.Observer
import de.talnolor.data.history.HistoryItem
import de.talnolor.utils.ViewUtils

/**
 * Observes a list of history items, by kind: 4 fills the "my addresses" list of the
 * [TakeMeThereSettingsFragment] `owner`, with its empty hint, and hides the add button once the
 * configured number of quick destinations (`TAKEMETHERE_MAX_ITEM_COUNT`, 5) is reached.
 */
class ItemsObserver(val kind: Int, val owner: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            4 -> {
                val fragment = owner as TakeMeThereSettingsFragment
                val items = (value as List<HistoryItem<*>>?).orEmpty()
                fragment.adapter.submitList(items)
                val max = AppConfig.instance.properties.getStringOrDefault("TAKEMETHERE_MAX_ITEM_COUNT", null)?.toIntOrNull() ?: 5
                ViewUtils.setVisible(fragment.emptyText, items.isEmpty())
                ViewUtils.setVisible(fragment.maxItemsText, items.size >= max)
                ViewUtils.setVisible(fragment.addButton, items.size < max)
            }
        }
    }
}

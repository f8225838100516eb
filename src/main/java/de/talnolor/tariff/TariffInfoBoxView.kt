/*
 * Shows a tariff info box by inflating its layout into this vertical LinearLayout and filling its
 * list with the navigation items for the box's id. A caller passes a TariffInfoBox to
 * setTariffInfoBox. If the view has no lifecycle owner yet, the box is parked in
 * pendingTariffInfoBox and replayed from onAttachedToWindow. Otherwise binding runs in a coroutine
 * on the owner's lifecycleScope on the main dispatcher. Binding installs an adapter and a click
 * listener on the list view and hides the list when it has no rows.
 */
package de.talnolor.tariff

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.ui.view.CustomListView
import talnolor.Navigation
import talnolor.TariffInfoAdapter
import talnolor.TariffInfoItemClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TariffInfoBoxView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs, 0) {

    /**
     * The child lookups are lazy, so each one resolves on first use, after init has inflated the
     * layout into this view.
     */
    private val headerView by lazy { findViewById<LinearLayout>(R.id.container_tariff_info_header) }
    private val titleView by lazy { findViewById<TextView>(R.id.text_tariff_info_title) }
    private val priceView by lazy { findViewById<TextView>(R.id.text_tariff_info_price) }
    private val validityView by lazy { findViewById<TextView>(R.id.text_tariff_validity) }
    private val optionsView by lazy { findViewById<ImageView>(R.id.image_tariff_options) }
    private val infoView by lazy { findViewById<ImageView>(R.id.image_tariff_info) }
    private val actionButton by lazy { findViewById<Button>(R.id.button_tariff_info_action) }
    private val statusTextView by lazy { findViewById<TextView>(R.id.text_tariff_info_status) }
    private val detailView by lazy { findViewById<TextView>(R.id.text_tariff_info_detail) }
    private val listViewHolder by lazy { findViewById<CustomListView>(R.id.container_tariff_info_list) }
    /**
     * Holds the box passed while no lifecycle owner could be found. A later call made before
     * attaching replaces it, so only the newest box is replayed.
     */
    private var pendingTariffInfoBox: TariffInfoBox? = null

    companion object {
        private fun bindListView(tariffInfoBoxView: TariffInfoBoxView, listView: CustomListView, tariffInfoId: String, tariffInfoBox: TariffInfoBox?) {
            val nav: Navigation = Navigation.get(listView.context)
            listView.setAdapter(TariffInfoAdapter(listView.context, nav.getItems(tariffInfoId), tariffInfoBox))
            listView.setOnItemClickListener(TariffInfoItemClickListener(listView.context))
            // With an empty item list the adapter count is 0 and the list is set to GONE, so it
            // takes no space in the box.
            listView.setVisibility(if (listView.listAdapter.getCount() > 0) View.VISIBLE else View.GONE)
        }
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.haf_view_tariff_info_box, this)
    }

    fun getButton(): Button = actionButton

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val pending = pendingTariffInfoBox
        // Cleared before the replay so the box is applied at most once per attach. If there is
        // still no owner, setTariffInfoBox parks it again.
        pendingTariffInfoBox = null
        pending?.let {
            setTariffInfoBox(it)
        }
    }

    fun setTariffInfoBox(tariffInfoBox: TariffInfoBox) {
        val coroutineScope = findViewTreeLifecycleOwner()?.lifecycleScope
        if (coroutineScope == null) {
            // Not attached to a lifecycle yet; applied again in onAttachedToWindow
            pendingTariffInfoBox = tariffInfoBox
        } else {
            coroutineScope.launch {
                // Main.immediate runs the binding without an extra dispatch when the coroutine is
                // already on the main thread, where view setters must run.
                withContext(Dispatchers.Main.immediate) {
                    bindListView(this@TariffInfoBoxView, listViewHolder, tariffInfoBox.id, tariffInfoBox)
                }
            }
        }
    }
}

package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils
import talnolor.LocationViewModel

/**
 * A row showing a location: its title, its description and its distance from the current
 * position, as its [LocationViewModel] gives them.
 */
class LocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView: TextView
    private val descriptionView: TextView
    private val distanceView: TextView

    var viewModel: LocationViewModel? = null
        private set

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.haf_view_location_content, this, true)
        titleView = requireViewById<TextView>(R.id.text_location_name)
        descriptionView = requireViewById<TextView>(R.id.text_location_description)
        distanceView = requireViewById<TextView>(R.id.text_location_distance)
    }

    fun setViewModel(viewModel: LocationViewModel?) {
        this.viewModel = viewModel
        refreshView()
    }

    /** Shows everything the view model holds anew. */
    fun refreshView() {
        refreshLocationInfo()
        refreshLocation()
    }

    /** Shows the title and the description anew. */
    fun refreshLocationInfo() {
        val model = viewModel
        titleView.text = model?.title?.value
        ViewUtils.setTextAndVisibility(descriptionView, model?.description)
    }

    /** Shows the distance from the current position anew. */
    fun refreshLocation() {
        ViewUtils.setTextAndVisibility(distanceView, viewModel?.distanceText)
    }

    fun refresh() = refreshView()
}

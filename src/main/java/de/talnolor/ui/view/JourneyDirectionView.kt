/*
 * Fills the inflated journey header from a Journey: the line name, the direction text and, when
 * asked, the operator, with the messages shown through a CustomListView. A null journey clears all
 * three texts and hides the operator.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.Journey
import talnolor.InfoMessageAdapter

/** The head of the journey details: the line, where it runs to, its operator and its messages. */
class JourneyDirectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val lineView: TextView
    private val directionView: TextView
    private val operatorView: TextView
    private val messageList: CustomListView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.haf_view_journey_direction, this, true)
        lineView = requireViewById(R.id.text_journey_line)
        directionView = requireViewById(R.id.text_journey_direction)
        operatorView = requireViewById(R.id.text_journey_operator)
        messageList = requireViewById(R.id.list_journey_messages)
    }

    fun setJourney(journey: Journey?, showOperator: Boolean) {
        val product = journey?.product
        // The display name wins; the plain product name is the fallback.
        lineView.text = product?.displayName ?: product?.name
        directionView.text = journey?.destination?.let { context.getString(R.string.haf_trainsearch_direction, it) }
        // The operator row is hidden both when showOperator is false and when the product has no
        // operator name.
        val operator = if (showOperator) product?.operator?.name else null
        operatorView.text = operator
        operatorView.visibility = if (operator == null) View.GONE else View.VISIBLE
    }

    fun setMessageAdapter(adapter: InfoMessageAdapter<*>?) {
        messageList.setAdapter(adapter)
        // A null adapter counts as zero messages, so the list is then hidden.
        messageList.visibility = if ((adapter?.getMessageCount() ?: 0) > 0) View.VISIBLE else View.GONE
    }
}

/*
 * Fills a tariff entry with a ticket's name, validity window, status badge, price, action button,
 * progress indicator, ticket id and options menu. Each of these is shown or hidden according to
 * the ticket's expiry and load state. setWebviewTicket also joins the visible texts, in order,
 * into one accessibility content description. Expiry is checked before status in each of its
 * decisions, so an expired ticket is shown as expired whatever its load state. setOnOptionSelected
 * stores a callback in optionSelectedListener.
 */
package de.talnolor.tariff

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import de.talnolor.android.R
import de.talnolor.ticketing.Ticket
import de.talnolor.utils.ViewUtils.setTextAndVisible
import de.talnolor.utils.ViewUtils.setVisible
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.millisToZonedDateTime

/**
 * A tariff entry view that applies the data of a [Ticket], including its status label.
 */
class WebviewTariffEntryView(context: Context, attributeSet: AttributeSet?) : TariffEntryView(context, attributeSet) {
    private val statusView by lazy { findViewById<TextView>(R.id.text_tariff_status) }
    private val ticketIdView by lazy { findViewById<TextView>(R.id.text_ticket_id) }
    private val progressView by lazy { findViewById<ProgressBar>(R.id.progress_ticket_loading) }

    internal var optionSelectedListener: ((String) -> Unit)? = null

    fun setOnOptionSelected(onOptionSelected: (String) -> Unit) {
        optionSelectedListener = onOptionSelected
    }

    fun setWebviewTicket(ticket: Ticket) {
        // Parts are appended without separators in the order name, validity, status, price, and
        // any part that is null or empty is skipped.
        val description = StringBuilder()
        ticket.name?.takeIf { it.isNotEmpty() }?.let { name ->
            nameView.setTextAndVisible(name, true)
            description.append(name)
        }
        val validFrom = ticket.validFrom.millisToZonedDateTime()
        val validUntil = ticket.validUntil.millisToZonedDateTime()
        // A timestamp of 0 or less counts as unset. With both set, the text is a from/until range;
        // with only validFrom set, it is a single valid-on date. A validFrom of 0 yields null,
        // which hides the validity view even when validUntil is set.
        val dateTimeString = if (ticket.validFrom > 0 && ticket.validUntil > 0) {
            context.getString(
                R.string.haf_ticket_valid_from,
                validFrom.getDateString(context, DateFormatType.SHORT_NODAY, true),
                validFrom.getTimeString(context),
                validUntil.getDateString(context, DateFormatType.SHORT_NODAY, true),
                validUntil.getTimeString(context)
            )
        } else if (ticket.validFrom > 0) {
            context.getString(
                R.string.haf_ticket_valid_on,
                validFrom.getDateString(context, DateFormatType.SHORT_NODAY, true)
            )

        } else {
            null
        }
        validityView.setTextAndVisible(dateTimeString, dateTimeString != null)
        dateTimeString?.let(description::append)
        val statusText = when {
            ticket.isExpired() -> {
                context.getString(R.string.haf_ticket_state_expired)
            }
            ticket.status == Ticket.State.LOADED -> {
                context.getString(R.string.haf_ticket_state_valid)
            }
            ticket.status == Ticket.State.FAILED -> {
                context.getString(R.string.haf_ticket_state_error)
            }
            ticket.status == Ticket.State.LOADING -> {
                context.getString(R.string.haf_ticket_state_loading)
            }
            else -> {
                null
            }
        }
        // A null or empty status, such as a ticket that is not expired and in none of the listed
        // states, leaves the status view's text unchanged and adds nothing to the description.
        statusText?.takeIf { it.isNotEmpty() }?.let {
            statusView?.text = it
            description.append(it)
        }
        val ticketStatusTextColor = when {
            ticket.isExpired() -> context.getColor(R.color.haf_text_dark)
            ticket.status == Ticket.State.LOADED -> context.getColor(R.color.haf_green)
            ticket.status == Ticket.State.FAILED -> context.getColor(R.color.haf_red)
            else -> context.getColor(R.color.haf_text_dark)
        }
        // mutate() gives this view its own drawable state, so recoloring the stroke does not
        // change other views that load the same drawable resource.
        val background = ResourcesCompat.getDrawable(context.resources, R.drawable.haf_bg_ticket_status, null)?.mutate() as GradientDrawable?
        if (background != null) {
            // The stroke takes the same color as the status text, for example green for LOADED and
            // red for FAILED.
            val strokeWidth = context.resources.getDimensionPixelSize(R.dimen.haf_tariff_stroke_ticket_status)
            background.setStroke(strokeWidth, ticketStatusTextColor)
            statusView?.background = background
        }
        statusView?.setTextColor(ticketStatusTextColor)
        statusView.setVisible(true)

        ticket.price?.takeIf { it.isNotEmpty() }?.let { price ->
            priceView.setTextAndVisible(price, true)
            description.append(price)
        }
        // The button offers display for a loaded ticket and reload for a failed one. Expired,
        // loading and other states hide it.
        val actionTextInfo = when {
            ticket.isExpired() -> null
            ticket.status == Ticket.State.LOADED -> context.getString(R.string.haf_ticket_buttontext_display)
            ticket.status == Ticket.State.FAILED -> context.getString(R.string.haf_ticket_buttontext_reload)
            else -> null
        }
        buttonView.setTextAndVisible(actionTextInfo, actionTextInfo != null)
        progressView.setVisible(ticket.status == Ticket.State.LOADING)
        // Shows bookingId when it is non-empty and id otherwise, and only for an expired ticket
        // that is not loading.
        ticketIdView.setTextAndVisible(ticket.bookingId.takeIf { !it.isNullOrEmpty() } ?: ticket.id, ticket.isExpired() && ticket.status != Ticket.State.LOADING)
        optionsView?.apply {
            visibility = if (ticket.ticketOptions.isEmpty()) View.GONE else View.VISIBLE
            // Menu items are built at click time from the titles in ticket.ticketOptions, and a
            // TicketMenuItemClickListener given this ticket and view handles their clicks.
            setOnClickListener { anchor ->
                val popup = android.widget.PopupMenu(context, anchor)
                ticket.ticketOptions.forEach { option -> popup.menu.add(option.title) }
                popup.setOnMenuItemClickListener(talnolor.TicketMenuItemClickListener(ticket, this@WebviewTariffEntryView))
                popup.show()
            }
        }
        refreshState()
        // Set last, after every visible part has been appended.
        contentDescription = description.toString()
    }
}

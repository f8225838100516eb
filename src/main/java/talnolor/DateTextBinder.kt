package talnolor

import android.widget.TextView

/**
 * Class to bind the text of a Textview to a Date.
 */
class DateTextBinder(
        val viewModel: DateSelectionScreen,
        val textDate: TextView
) : (String) -> Unit {

    override fun invoke(date: String) {
        DateSelectionScreen.setDateText(viewModel, textDate, date)
    }
}

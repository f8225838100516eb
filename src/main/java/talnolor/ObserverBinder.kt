package talnolor

import androidx.lifecycle.Observer
import de.talnolor.data.Location
import de.talnolor.ui.view.ComplexButton

/** Observers binding a value to a view, by kind; kind 2: the journey alarm's end stop as the stop button's summary. */
class ObserverBinder(private val kind: Int, private val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            2 -> (target as ComplexButton).setSummaryText((value as Location?)?.name)
        }
    }
}

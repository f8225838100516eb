package talnolor

import android.widget.TextView
import androidx.lifecycle.Observer
import de.talnolor.data.Journey

/**
 * Text observers by kind; kind 1: the journey alarm set-up's train name (the journey's product
 * and direction). Kind 0 (FloorChooserView) comes with that view.
 */
class TextObserver(private val kind: Int, private val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            1 -> (target as TextView).text = (value as Journey?)?.let { "${it.product.name} → ${it.destination}" }
        }
    }
}

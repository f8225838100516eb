/*
 * Mirrors an observed Boolean onto a compound button, skips nulls, and writes only when the
 * checked state differs.
 */
package talnolor

import android.widget.CompoundButton

class CompoundButtonBinder(private val button: CompoundButton) : ValueObserver<Any?> {
    override fun onChanged(value: Any?) {
        if (value == null) return
        if (button.isChecked != value) {
            button.isChecked = value == true
        }
    }
}

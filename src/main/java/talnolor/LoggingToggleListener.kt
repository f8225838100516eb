/*
 * Stores a toggle's checked state under logging_enabled in the given preferences each time it
 * changes.
 */
package talnolor

import android.content.SharedPreferences
import android.widget.CompoundButton
import androidx.core.content.edit

class LoggingToggleListener(val preferences: SharedPreferences) :
        CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        preferences.edit { putBoolean("logging_enabled", isChecked) }
    }
}

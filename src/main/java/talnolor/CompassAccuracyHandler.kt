/*
 * Shows a warning dialog once when the reported compass accuracy is no contact, unreliable or low,
 * provided the owner's warning flag is set.
 */
package talnolor

import android.hardware.SensorManager
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.map.R
import de.talnolor.positioning.BearingProvider

class CompassAccuracyHandler(val owner: CompassAccuracyOwner) : BearingProvider.CompassAccuracyListener {
    override fun onCompassAccuracyChanged(accuracy: Int) {
        if (owner.warningEnabled && (accuracy == SensorManager.SENSOR_STATUS_NO_CONTACT || accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW)) {
            AlertDialog.Builder(owner.context).run {
                setMessage(R.string.haf_low_compass_accuracy)
                setPositiveButton(R.string.haf_ok, OkClickListener())
                show()
            }
            // Clearing the flag means later low readings show no further dialog until the owner
            // sets the flag again.
            owner.warningEnabled = false
        }
    }
}

package talnolor

import android.hardware.SensorManager
import androidx.appcompat.app.d
import de.talnolor.android.map.R
import de.talnolor.positioning.BearingProvider

class CompassAccuracyHandler(val owner: CompassAccuracyOwner) : BearingProvider.CompassAccuracyListener {
    override fun onCompassAccuracyChanged(accuracy: Int) {
        if (owner.warningEnabled && (accuracy == SensorManager.SENSOR_STATUS_NO_CONTACT || accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW)) {
            d.a(owner.context).run {
                c(R.string.haf_low_compass_accuracy)
                e(R.string.haf_ok, OkClickListener())
                h()
            }
            owner.warningEnabled = false
        }
    }
}

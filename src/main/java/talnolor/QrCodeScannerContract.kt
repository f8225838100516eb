/*
 * Activity result contract that launches a QR scanner inside this app and returns the scanned
 * location. createIntent sends the scanner mode and localized hint and error texts as extras;
 * parseResult turns the returned code string into a Location.
 */
package talnolor

import android.app.Activity
import android.content.Intent

import android.content.Context
import androidx.activity.result.contract.ActivityResultContract

import de.talnolor.android.map.R
import de.talnolor.data.Location

class QrCodeScannerContract : ActivityResultContract<Void?, Location?>() {
    override fun createIntent(context: Context, input: Void?): Intent {
        // setPackage restricts the action to this app's own package, so no other app's activity
        // receives it.
        return Intent("de.talnolor.actions.QRCODE")
            .setPackage(context.packageName)
            .putExtra("de.talnolor.extras.QR_SCANNER_MODE", QrScannerMode.X_MODE)
            .putExtra("de.talnolor.extras.HINT_TEXT", context.getString(R.string.haf_xbook_scan_vehicle_code))
            .putExtra("de.talnolor.extras.ERROR_MESSAGE", context.getString(R.string.haf_xbook_scan_vehicle_code_failed))
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Location? {
        // A cancelled or failed scan returns null without reading the intent.
        if (resultCode != Activity.RESULT_OK) {
            return null
        }
        // A null intent yields a null code, which is still passed to Location.fromString.
        val code = intent?.getStringExtra("de.talnolor.extras.QR_CODE")
        return Location.fromString(code)
    }
}

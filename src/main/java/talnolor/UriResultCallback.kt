/*
 * Hands the chosen Uri to the chooser's pending file path callback as a one-element array, or null
 * when nothing was chosen.
 */
package talnolor

import android.net.Uri
import android.webkit.ValueCallback

class UriResultCallback(val chooser: FileChooserHandler) : ResultCallback {
    override fun onResult(o: Any?) {
        val uri = o as Uri?
        val filePathCallback: ValueCallback<Array<Uri?>?>? = chooser.filePathCallback
        filePathCallback?.onReceiveValue(if (uri != null) arrayOf<Uri?>(uri) else null)
    }
}

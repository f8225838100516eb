package talnolor

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

/**
 * The web view's file chooser: [showFileChooser] opens the picker (or the camera) through
 * [FileChooserContract] and hands the chosen file to the page's [filePathCallback].
 */
class FileChooserHandler(fragment: Fragment) {
    var filePathCallback: ValueCallback<Array<Uri?>?>? = null

    private val callback = UriResultCallback(this)
    private val launcher: ActivityResultLauncher<WebChromeClient.FileChooserParams> =
        fragment.registerForActivityResult(FileChooserContract()) { uri -> callback.onResult(uri) }

    @Suppress("UNCHECKED_CAST")
    fun showFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams) {
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback as ValueCallback<Array<Uri?>?>
        launcher.launch(params)
    }
}

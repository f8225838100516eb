/*
 * Turns a web view file request into a chooser that offers a content picker and, when capture is
 * enabled, a camera writing to a new cache file. createIntent keeps that file so that parseResult,
 * called later on the same instance, can return it when the result has no data.
 */
package talnolor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.WebChromeClient
import androidx.activity.ComponentActivity
import de.talnolor.common.R
import de.talnolor.utils.AppUtils
import java.io.File

class FileChooserContract : ActivityContract<WebChromeClient.FileChooserParams, Uri?>() {

	@JvmField
	var cameraImageFile: File? = null

	override fun createIntent(activity: ComponentActivity, input: WebChromeClient.FileChooserParams): Intent {
		val intent = Intent(Intent.ACTION_CHOOSER)
		intent.putExtra(Intent.EXTRA_TITLE, input.title ?: activity.getString(R.string.haf_choose_file))


		val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

		if (input.isCaptureEnabled) {
			val imageFile = AppUtils.createImageFile(activity, "wvCache")
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					FileUriProvider.getUriForFile(activity, AppUtils.getFileProviderAuthority(activity), imageFile))
			cameraImageFile = imageFile

			intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cameraIntent))
		}

		val mimeTypes = if (input.acceptTypes.size == 1 && input.acceptTypes.first().isNotEmpty()) {
			input.acceptTypes.first()
		} else "*/*"

		val pickerIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
			addCategory(Intent.CATEGORY_OPENABLE)
			type = Intent.normalizeMimeType(mimeTypes)
		}

		intent.putExtra(Intent.EXTRA_INTENT, pickerIntent)
		return intent
	}

	override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
		return if (resultCode != Activity.RESULT_OK) {
			null
		} else {
			// A cancelled result gives null; otherwise a picked uri takes precedence over the
			// camera file.
			intent?.data ?: cameraImageFile?.let { Uri.fromFile(it) }
		}
	}

}

package de.talnolor.utils

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import de.talnolor.app.dataflow.FragmentResultManager

/**
 * A quick destination's picture from the camera or the gallery: its centre square, scaled to
 * [SIZE] pixels, is kept in the app's files and goes back under [requestKey] as the icon
 * ("file:" and the file's name). Registered with the activity when it is created.
 */
class ImageCropper(val activity: ComponentActivity) {
    var requestKey: String? = null

    private val takePhoto = activity.registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { photo ->
        photo?.let { keep(it) }
    }

    private val choosePhoto = activity.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { activity.contentResolver.openInputStream(it)?.use { s -> BitmapFactory.decodeStream(s) } }?.let { keep(it) }
    }

    private val cameraPermission = wrapInCameraPermission(activity, ActivityResultContracts.RequestMultiplePermissions()) {
        takePhoto.launch(null)
    }

    fun checkCameraPermissionTakePhotoAndCrop() = cameraPermission.launch(arrayOf(Manifest.permission.CAMERA))

    fun chooseGalleryPhotoAndCrop() = choosePhoto.launch("image/*")

    private fun keep(picture: Bitmap) {
        val side = minOf(picture.width, picture.height)
        val square = Bitmap.createBitmap(picture, (picture.width - side) / 2, (picture.height - side) / 2, side, side)
        val icon = Bitmap.createScaledBitmap(square, SIZE, SIZE, true)
        val name = "takemethere_icon_" + System.currentTimeMillis() + ".png"
        activity.openFileOutput(name, Context.MODE_PRIVATE).use { icon.compress(Bitmap.CompressFormat.PNG, 100, it) }
        requestKey?.let { FragmentResultManager.setResult(bundleOf("TakeMeThereIconSelectionScreen.icon" to "file:$name"), it) }
    }

    companion object {
        const val SIZE = 192
    }
}

package de.talnolor.utils

import android.Manifest
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

/**
 * Registers a permission request whose answer runs [onGranted] once the camera permission is granted.
 * Launch the returned launcher with the permissions to ask for.
 */
fun wrapInCameraPermission(
    caller: ActivityResultCaller,
    contract: ActivityResultContract<Array<String>, Map<String, Boolean>>,
    onGranted: () -> Unit
): ActivityResultLauncher<Array<String>> =
    caller.registerForActivityResult(contract) { result ->
        if (result[Manifest.permission.CAMERA] == true) {
            onGranted()
        }
    }

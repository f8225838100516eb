/*
 * Key listener for the crop screen's dialog that cancels cropping on back-key release by setting
 * result code 0 and finishing the crop activity. It returns true for every key, so the dialog
 * itself handles no key events.
 */
package talnolor

import android.content.DialogInterface
import android.view.KeyEvent
import com.canhub.cropper.CropImageActivity

class CropCancelKeyListener(val activity: CropImageActivity) :
    DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        val owner = activity
        // back key released: cancel cropping
        if (keyCode == 4 && event!!.getAction() == 1) {
            owner.setResult(0)
            owner.finish()
            owner.finish()
        }
        return true
    }
}

package talnolor

import android.content.DialogInterface

/** The OK button of an information dialog: it only closes the dialog. */
class OkButtonListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

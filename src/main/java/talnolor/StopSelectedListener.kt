package talnolor

import android.content.DialogInterface

/** The journey alarm's end stop chosen from the dialog's list of later stops. */
class StopSelectedListener(private val fragment: PushTargetFragment, private val adapter: AboBoardingFragment.StopPairAdapter) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.viewModel.previewStopIndex.value = adapter.getItem(which)!!.second
    }
}

package talnolor

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Touching a field's handle starts dragging the field to another place of the via list. */
class ViaEditTouchListener(private val adapter: ViaEditAdapter, private val holder: RequestInputViewHolder) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            adapter.itemTouchHelper.startDrag(holder)
        }
        return false
    }
}

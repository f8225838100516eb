/*
 * RecyclerView holder for a RequestInputField, keeping the field, its end image and an optional
 * string tag.
 */
package talnolor

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.ui.draganddrop.view.RequestInputField

class RequestInputViewHolder(inputField: RequestInputField) : RecyclerView.ViewHolder(inputField) {

    val inputField: RequestInputField
    var tag: String? = null
        set(value) {
            field = value
        }
    val imageView: ImageView

    init {
        this.inputField = inputField
        // The end image is read only once, when the holder is built.
        imageView = inputField.endImage
    }
}

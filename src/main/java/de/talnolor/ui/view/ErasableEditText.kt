package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/** A text field with a button that erases its text, bound two ways to a LiveData text. */
class ErasableEditText(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val editText = EditText(context).apply { imeOptions = EditorInfo.IME_ACTION_DONE; isSingleLine = true }

    init {
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            setOnClickListener { editText.text = null }
        })
    }

    fun setEditTextHint(resId: Int) = editText.setHint(resId)

    /** The field shows [data] and writes what is typed back; the keyboard's done action runs [onDone]. */
    fun bind(owner: LifecycleOwner, data: MutableLiveData<String?>, onDone: () -> Unit) {
        data.observe(owner) { if (editText.text.toString() != (it ?: "")) editText.setText(it) }
        editText.doAfterTextChanged { data.value = it?.toString() }
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) onDone()
            actionId == EditorInfo.IME_ACTION_DONE
        }
    }
}

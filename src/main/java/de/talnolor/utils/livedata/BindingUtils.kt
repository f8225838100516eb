package de.talnolor.utils.livedata

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.Text

/**
 * Binds view properties to LiveData for the lifetime of an owner: each new value is set on the view.
 */
object BindingUtils {

    @JvmStatic
    fun bindVisibleOrGone(view: View, owner: LifecycleOwner, data: LiveData<out Boolean?>) {
        data.observe(owner) { view.visibility = if (it == true) View.VISIBLE else View.GONE }
    }

    @JvmStatic
    fun bindEnabled(view: View, owner: LifecycleOwner, data: LiveData<out Boolean?>) {
        data.observe(owner) { view.isEnabled = it == true }
    }

    /** The view is disabled while the value is false (the value tells whether it may be used). */
    @JvmStatic
    fun bindDisabled(view: View, owner: LifecycleOwner, data: LiveData<out Boolean?>) =
        bindEnabled(view, owner, data)

    @JvmStatic
    fun bindSelected(view: View, owner: LifecycleOwner, data: LiveData<out Boolean?>) {
        data.observe(owner) { view.isSelected = it == true }
    }

    @JvmStatic
    fun bindActivated(view: View, owner: LifecycleOwner, data: LiveData<out Boolean?>) {
        data.observe(owner) { view.isActivated = it == true }
    }

    /** While the value is true the view can take the focus. */
    @JvmStatic
    fun bindFocussed(view: View, owner: LifecycleOwner, data: LiveData<out Boolean?>) {
        data.observe(owner) {
            view.isFocusable = it == true
            view.isFocusableInTouchMode = it == true
        }
    }

    @JvmStatic
    fun bindText(view: TextView, owner: LifecycleOwner, data: LiveData<out CharSequence?>) {
        data.observe(owner) { if (view.text?.toString() != it?.toString()) view.text = it }
    }

    @JvmStatic
    fun bindTextResource(view: TextView, owner: LifecycleOwner, data: LiveData<out Text?>) {
        data.observe(owner) { view.text = it?.get(view.context) }
    }

    @JvmStatic
    fun bindDescriptionResource(view: View, owner: LifecycleOwner, data: LiveData<out Text?>) {
        data.observe(owner) { view.contentDescription = it?.get(view.context) }
    }

    @JvmStatic
    fun bindContentDescription(view: View, owner: LifecycleOwner, data: LiveData<out CharSequence?>) {
        data.observe(owner) { view.contentDescription = it }
    }

    /** The value is (key, tag): with a key the tag is set under that key, else as the view's tag. */
    @JvmStatic
    fun bindTag(view: View, owner: LifecycleOwner, data: LiveData<Pair<Int?, Any?>?>) {
        data.observe(owner) {
            val key = it?.first
            if (key != null) view.setTag(key, it.second) else view.tag = it?.second
        }
    }

    @JvmStatic
    fun bindDrawable(view: ImageView?, owner: LifecycleOwner, data: LiveData<out Drawable?>) {
        data.observe(owner) { view?.setImageDrawable(it) }
    }

    /** Two-way: the checked state follows the value, and a user's change is written back. */
    @JvmStatic
    fun bindCompoundButton(view: CompoundButton, owner: LifecycleOwner, data: MutableLiveData<Boolean>) {
        data.observe(owner) { if (view.isChecked != (it == true)) view.isChecked = it == true }
        view.setOnCheckedChangeListener { _, checked -> if (data.value != checked) data.value = checked }
    }
}

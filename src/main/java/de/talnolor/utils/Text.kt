package de.talnolor.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/**
 * A text that is resolved against a context when it is shown: a string or plurals resource with
 * format arguments (arguments that are Texts themselves are resolved first).
 */
sealed class Text {

    abstract fun get(context: Context): String

    protected fun resolveArgs(context: Context, args: Array<out Any?>): Array<Any?> =
        Array(args.size) { i -> args[i].let { if (it is Text) it.get(context) else it } }

    class FromResource(@StringRes val resId: Int, vararg val args: Any?) : Text() {
        override fun get(context: Context): String =
            if (args.isEmpty()) context.getString(resId) else context.getString(resId, *resolveArgs(context, args))
    }

    class FromPlurals(@PluralsRes val resId: Int, val quantity: Int, vararg val args: Any?) : Text() {
        override fun get(context: Context): String =
            context.resources.getQuantityString(resId, quantity, *resolveArgs(context, args))
    }
}

fun TextView.setText(text: Text?) {
    this.text = text?.get(context)
}

fun View.setContentDescription(text: Text?) {
    contentDescription = text?.get(context)
}

package talnolor

import android.content.Context
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat

/** An inline icon (drawable [drawableRes]) in a text, as high as the text. */
class DrawableSpan(drawableRes: Int, context: Context) :
    ImageSpan(ContextCompat.getDrawable(context, drawableRes)!!.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }, ALIGN_BASELINE)

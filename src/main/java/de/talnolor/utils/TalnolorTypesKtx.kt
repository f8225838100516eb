package de.talnolor.utils

import android.content.Context
import android.graphics.drawable.Drawable
import de.talnolor.data.StyledProductIcon

/** The product signet's drawable (the default product's when its key has none). */
fun StyledProductIcon?.asProductDrawable(context: Context): Drawable? =
    ProductResourceProvider(context, this).drawable ?: ProductResourceProvider.getDefaultResources(context).drawable

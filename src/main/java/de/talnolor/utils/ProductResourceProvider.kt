/*
 * Resolves icons, bitmaps and colors for a transport product by turning its product key into
 * resource names and taking the first name that exists in the app package. Each constructor
 * funnels into the private primary one with a StyledProductIcon and an optional product key, after
 * initStyle fills in a missing text color. Colors come from the icon, and a zero background falls
 * back to a color resource found by the same names. Drawable lookups return nothing without a
 * product key, and every getter repeats the lookup instead of caching it.
 */
package de.talnolor.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable

import de.talnolor.common.R
import de.talnolor.data.TalnolorDataTypes.LineStyle
import de.talnolor.data.Journey
import de.talnolor.data.Product
import de.talnolor.data.SegmentStyle
import de.talnolor.data.ShapeType
import de.talnolor.data.StyledProductIcon

import androidx.core.content.ContextCompat
import talnolor.Section

import java.util.LinkedList
import java.util.Locale

import kotlin.math.roundToInt

/**
 * A convenience wrapper for retrieving different icon resources for Products.
 *
 * This ResourceProvider encapsulates all the logic needed to retrieve icon resources for all kinds of sections and
 * kinds of journeys from a Product key and colors for that product. If no resource for the product key is found,
 * the resource for the default product key is used.
 */
class ProductResourceProvider private constructor(
    private val context: Context,
    icon: StyledProductIcon?,
    private val productKey: String?
) {
    private val icon: StyledProductIcon = icon ?: StyledProductIcon()
    private val smallIconSize = context.resources.getDimensionPixelSize(R.dimen.haf_prod_icon_small_size)
    /**
     * Fixed at construction; when true, the drawable getters return null or 0 instead of falling
     * back to the default product drawable.
     */
    private val noProductKey = productKey == null

    constructor(context: Context, product: Product): this(context, initStyle(context, product.icon))
    /**
     * The product key is taken from the icon, so the Product, Journey and Section constructors get
     * their key this way.
     */
    constructor(context: Context, icon: StyledProductIcon?): this(context, icon ?: StyledProductIcon(), icon?.productKey)
    constructor(context: Context, journey: Journey): this(context, journey.product)
    constructor(context: Context, conSection: Section): this(context, initStyle(context, conSection.icon))
    constructor(context: Context, productKey: String?): this(context, initStyle(context, null), productKey)

    /**
     * Build an intelligent list of resource keys to search for.
     *
     * This method generates a list of resource keys to search, with decreasing specifity. If checkMapDrawable is set,
     * resources prefixed with "haf_map_" will be checked before unprefixed resources will.
     */
    private fun buildResourceKeys(checkMapDrawable: Boolean): LinkedList<String> {
        // Example: key "Bus" with checkMapDrawable true gives haf_map_bus, haf_bus, then the map
        // and plain names built from the default key string, in that order of search.
        val resourceKeys = LinkedList<String>()
        if (productKey != null) {
            val transportTypeKey = productKey.lowercase(Locale.ROOT)
            if (checkMapDrawable) {
                resourceKeys.add("haf_map_$transportTypeKey")
            }
            resourceKeys.add("haf_$transportTypeKey")
        }
        // fallback to default
        val defaultKey = context.getString(R.string.haf_prodkey_default)
        if (checkMapDrawable) {
            resourceKeys.add("haf_map_$defaultKey")
        }
        resourceKeys.add("haf_$defaultKey")
        return resourceKeys
    }

    @SuppressLint("DiscouragedApi")
    private fun findResourceId(type: String, keys: LinkedList<String>): Int {
        for (key in keys) {
            // getIdentifier returns 0 when no resource of this type and name exists, so the loop
            // moves on to the next, less specific key.
            val id = context.resources.getIdentifier(key, type, context.packageName)
            if (id != 0) {
                return id
            }
        }
        return 0
    }

    /**
     * A zero icon background color counts as unset and is replaced by the color resource found for
     * the product key or the default key.
     */
    val backgroundColor: Int
        get() = icon.backgroundColor.takeIf { it != 0 }
            ?: ContextCompat.getColor(
                context,
                findResourceId("color", buildResourceKeys(false))
            )

    val backgroundResourceKey: String?
        get() = icon.backgroundResourceKey

    fun getBitmap(maxHeight: Int): Bitmap? {
        val drawable = drawable
        if (drawable != null) {
            var bitmap = GraphicUtils.toBitmap(drawable)
            // Only shrinks: both sides scale by the same factor, so a 200x100 bitmap with
            // maxHeight 50 becomes 100x50, and a bitmap already within maxHeight is returned at
            // its size.
            if (bitmap.height > maxHeight) {
                val scale = maxHeight.toFloat() / bitmap.height
                bitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    bitmap.width.times(scale).roundToInt(),
                    bitmap.height.times(scale).roundToInt(),
                    true
                )
            }
            return bitmap
        }
        return null
    }

    val borderColor: Int
        get() = icon.borderColor

    val drawable: Drawable?
        get() = if (noProductKey) {
            null
        } else {
            findResourceId("drawable", buildResourceKeys(false))
                .takeIf { it != 0 }
                ?.let { GraphicUtils.invalidateVectorCache(ContextCompat.getDrawable(context, it)) }
        }

    val drawableResourceId: Int
        get() = if (noProductKey) {
            0
        } else {
            findResourceId("drawable", buildResourceKeys(false))
        }

    val foregroundColor: Int
        get() = icon.foregroundColor

    val mapDrawableResourceId: Int
        get() = if (noProductKey) {
            0
        } else {
            // Same search as drawableResourceId, but at each level the haf_map_ variant is tried
            // before the plain name.
            findResourceId("drawable", buildResourceKeys(true))
        }

    fun getShapeDrawable(defaultColor: Int): Drawable? {
        val shape = icon.shape
        if (shape != null) {
            // The lowercased shape enum name is appended to haf_icon_shape_ to form the drawable
            // name; if no such drawable exists, null is returned.
            val resId = "haf_icon_shape_${shape.name.lowercase(Locale.ROOT)}"
            val drawable = GraphicUtils.getDrawableByName(context, resId)

            if (drawable != null) {
                val color = icon.backgroundColor.takeIf { it != 0 } ?: defaultColor
                // SRC_ATOP paints the color only over the shape's existing pixels, keeping its
                // outline and transparency.
                drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }

            return drawable
        }
        return null
    }

    val smallBitmap: Bitmap?
        get() = if (noProductKey) {
            null
        } else {
            GraphicUtils.getScaledBitmapOrNull(context, drawableResourceId, smallIconSize)
        }

    fun makeStyledLineFromStyledIcon(lineStyle: LineStyle): SegmentStyle {
        // The copied icon carries the resolved colors, so a zero background is replaced by the
        // resource color.
        val newIcon = icon.copy(
            productKey = if (productKey != null && !noProductKey) productKey else null,
            foregroundColor = foregroundColor,
            backgroundColor = backgroundColor,
            borderColor = borderColor
        )
        // A white resolved background is swapped for the foreground color as the segment
        // background, while the copied icon keeps white.
        val background = if (backgroundColor == Color.WHITE) {
            foregroundColor
        } else {
            backgroundColor
        }
        return SegmentStyle(foregroundColor, background, borderColor, lineStyle = lineStyle, icon = newIcon)
    }

    companion object {
        @JvmStatic
        fun getDefaultResources(context: Context): ProductResourceProvider
                = ProductResourceProvider(context, context.resources.getString(R.string.haf_prodkey_default))
        fun getWalkResources(context: Context): ProductResourceProvider
                = ProductResourceProvider(context, context.resources.getString(R.string.haf_prodkey_walk))
        /**
         * Built from the same walk product key as getWalkResources.
         */
        @JvmStatic
        fun getChangeResources(context: Context): ProductResourceProvider
                = ProductResourceProvider(context, context.resources.getString(R.string.haf_prodkey_walk))
    }
}

/**
 * Styles the icon; falls back to the default signet text color if the icon has no text color.
 */
private fun initStyle(context: Context, icon: StyledProductIcon?): StyledProductIcon {
    val styledIcon = icon ?: StyledProductIcon()
    // A zero text color counts as unset and is taken from the signet text color resource; any
    // other icon is returned unchanged.
    return styledIcon.takeIf { it.textColor != 0 }
        ?: styledIcon.copy(textColor = ContextCompat.getColor(context, R.color.haf_product_signet_text))
}

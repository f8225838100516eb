/*
 * Renders a group of several map locations as a single marker bitmap. It inflates a group layout
 * and fills it with one single-item marker icon per member, showing at most four followed by a
 * dots image. It then measures the view, draws it into an ARGB bitmap and adds a favorite badge
 * when needed. The bitmap is returned with an anchor point. Groups of one item, and groups with
 * DOT or SMALL marker size, get null instead.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParamsType

suspend fun renderGroupIcon(context: Context, group: MarkerGroup, selected: Boolean): BitmapResult? {
    if (group.items.size == 1) {
        return null
    }

    // DOT and SMALL groups are not rendered as group icons.
    if (group.style.markerSize == MarkerSize.DOT || group.style.markerSize == MarkerSize.SMALL) {
        return null
    }

    val groupMarkerView = View.inflate(context, R.layout.haf_view_group_marker_layout, null)
    val productsListContainer = groupMarkerView!!.findViewById<LinearLayout>(R.id.haf_map_marker_group_product_list)

    val markerBackgroundView = groupMarkerView.findViewById<View>(R.id.haf_map_marker_group_background)
    markerBackgroundView.setBackgroundResource(
        if (selected) R.drawable.haf_map_group_marker_selected else R.drawable.haf_map_group_marker
    )

    val productIcons =
        group.items.map { item ->
            ImageView(context).apply {
                // Each member is drawn through LocationBitmapLoader as a one-item group of type
                // NORMAL, using the group's style cloned with OverlayMode.NONE.
                setImageBitmap(
                    LocationBitmapLoader.renderLocation(
                        context,
                        MarkerGroup(
                            items = listOf(item),
                            style = group.style.clone(overlayMode = OverlayMode.NONE),
                            LocationParamsType.NORMAL,
                            false,
                            0
                        )
                    ).bitmap
                )
            }
        }

    // Above four items only the first four icons are added, then a dots image matching the marker
    // size; for example, six items give four icons plus dots.
    if (productIcons.size > 4) {
        productIcons.subList(0, 4).forEach { productsListContainer.addView(it) }

        val dots = ImageView(context)
        dots.setImageResource(
            when (group.style.markerSize) {
                MarkerSize.NORMAL -> R.drawable.haf_map_marker_group_normal_dots
                MarkerSize.LARGE -> R.drawable.haf_map_marker_group_large_dots
                MarkerSize.SMALL -> R.drawable.haf_map_marker_group_normal_dots // no small dots
                else -> 0
            }
        )

        productsListContainer.addView(dots)
    } else {
        productIcons.forEach { productsListContainer.addView(it) }
    }

    // Both specs are mode 0 (UNSPECIFIED) with size 0, so the view measures at its natural size.
    groupMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0))

    val groupNumberBadgeInset =
        context.resources.getDimensionPixelSize(
            when (group.style.markerSize) {
                MarkerSize.NORMAL -> R.dimen.haf_map_marker_badge_inset_normal
                MarkerSize.LARGE -> R.dimen.haf_map_marker_badge_inset_large
                MarkerSize.SMALL -> R.dimen.haf_map_marker_badge_inset_normal // no small dots
                else -> 0
            }
        )

    val favoriteIconSize =
        context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_diameter)

    var markerWidth = groupMarkerView.measuredWidth
    val markerHeight = groupMarkerView.measuredHeight

    val markerBitmap = Bitmap.createBitmap(markerWidth, markerHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(
        markerBitmap
    )

    // Layout must run before draw so the children have positions; the view fills the bitmap from
    // 0,0 to its measured size.
    groupMarkerView.layout(0, 0, groupMarkerView.measuredWidth, groupMarkerView.measuredHeight)
    groupMarkerView.draw(canvas)

    if (group.type == LocationParamsType.FAVORITE) {
        // For favorites, the width passed to drawFavoriteBadge is reduced by the badge diameter,
        // together with the inset and half the diameter plus 10.
        markerWidth -= favoriteIconSize
        LocationBitmapLoader.drawFavoriteBadge(
            context, canvas, groupNumberBadgeInset, favoriteIconSize, favoriteIconSize / 2 + 10, markerWidth
        )
    }

    val markerBottomOffset = context.resources.getInteger(R.integer.haf_map_offset_bubble_tip)
    // Laid out from 0 to measuredHeight, the view's bottom equals the bitmap height, so this
    // evaluates to -offset/height; for example, height 100 and offset 10 give -0.1. The x anchor
    // is the centre, 0.5.
    val markerAnchor =
        ((canvas.height - groupMarkerView.bottom - markerBottomOffset).toFloat() / canvas.height)

    return BitmapResult(markerBitmap, PointF(.5f, markerAnchor))
}

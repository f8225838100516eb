/*
 * Draws a circle as a stroked outline on a map view; the paint is set up once from the circle's
 * options, and each draw projects the center and the radius to screen pixels.
 */
package talnolor

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Point
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.ShapeStyle

class CircleOverlay(val circle: CircleOptions) : MapOverlay() {

    val screenPoint = Point()
    val paint = Paint()

    init {
        paint.strokeWidth = circle.strokeWidth
        paint.color = circle.color
        paint.style = Paint.Style.STROKE
        paint.pathEffect = when (circle.shapeStyle) {
            // Dashed uses 20 on and 20 off, dotted 10 on and 10 off, and any other style draws a
            // solid line.
            ShapeStyle.DASHED_STROKED -> DashPathEffect(floatArrayOf(20f, 20f), 0f)
            ShapeStyle.DOTTED_STROKED -> DashPathEffect(floatArrayOf(10f, 10f), 0f)
            else -> null
        }

        zIndex = circle.zIndex
    }

    override fun draw(canvas: Canvas, mapView: MapView) {
        val point = mapView.projection.toScreenPoint(circle.center, screenPoint)
        val radius = mapView.projection.toPixelDistance(circle.radius)

        canvas.drawCircle(point.x.toFloat(), point.y.toFloat(), radius, paint)
    }

}

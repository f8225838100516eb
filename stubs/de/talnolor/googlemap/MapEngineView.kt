package de.talnolor.googlemap

// Stands in for the Google Maps map view and its GoogleMap engine, which draw nothing without
// Google Play services. It keeps the markers, lines, circles and the camera in memory (as the real
// play-services-maps option classes), draws them as plain shapes, and passes marker and map taps on.

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import com.google.android.gms.maps.LocationSource
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

class MapEngineView(context: Context) : View(context) {

    /** A marker on the map: its options and the object the map code tied to it. */
    class Marker(val options: MarkerOptions, val tag: Any?)

    val markers = ArrayList<Marker>()
    val polylines = ArrayList<PolylineOptions>()
    val circles = ArrayList<CircleOptions>()
    var camera: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        private set
    var onMarkerClick: ((Marker) -> Boolean)? = null
    var onMapClick: ((LatLng) -> Unit)? = null
    var onCameraMove: ((CameraPosition) -> Unit)? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** The device's position as the map's location source last gave it (the my-location dot); null: none. */
    var myLocation: android.location.Location? = null
        private set
    private var locationSource: LocationSource? = null

    /** As GoogleMap.setLocationSource: the map shows the positions [source] gives; null: no my-location dot. */
    fun setLocationSource(source: LocationSource?) {
        locationSource?.deactivate()
        locationSource = source
        myLocation = null
        source?.activate { location -> myLocation = location; invalidate() }
        invalidate()
    }

    fun addMarker(options: MarkerOptions, tag: Any? = null): Marker = Marker(options, tag).also { markers.add(it); invalidate() }

    fun addPolyline(options: PolylineOptions): PolylineOptions = options.also { polylines.add(it); invalidate() }

    fun addCircle(options: CircleOptions): CircleOptions = options.also { circles.add(it); invalidate() }

    fun removeMarker(marker: Marker) {
        markers.remove(marker)
        invalidate()
    }

    fun clear() {
        markers.clear()
        polylines.clear()
        circles.clear()
        invalidate()
    }

    fun moveCamera(target: LatLng, zoom: Float, bearing: Float = camera.bearing, tilt: Float = camera.tilt) {
        camera = CameraPosition(target, zoom, tilt, bearing)
        invalidate()
        onCameraMove?.invoke(camera)
    }

    /** Fits [bounds] into the view less [padding] pixels on each side (a 256 px world at zoom 0). */
    fun moveCamera(bounds: LatLngBounds, padding: Int) {
        val width = max(1, (if (width > 0) width else 1080) - 2 * padding)
        val height = max(1, (if (height > 0) height else 1920) - 2 * padding)
        val dx = abs(projectX(bounds.northeast.longitude, 0f) - projectX(bounds.southwest.longitude, 0f))
        val dy = abs(projectY(bounds.northeast.latitude, 0f) - projectY(bounds.southwest.latitude, 0f))
        val zoomX = if (dx > 0) log2(width / dx) else MAX_ZOOM
        val zoomY = if (dy > 0) log2(height / dy) else MAX_ZOOM
        moveCamera(bounds.center, min(MAX_ZOOM, min(zoomX, zoomY)).toFloat())
    }

    /** The area on view, worked out from the camera and the view's size. */
    fun visibleBounds(): LatLngBounds {
        val cx = projectX(camera.target.longitude, camera.zoom)
        val cy = projectY(camera.target.latitude, camera.zoom)
        val w = (if (width > 0) width else 1080) / 2.0
        val h = (if (height > 0) height else 1920) / 2.0
        return LatLngBounds(
            LatLng(unprojectY(cy + h, camera.zoom), unprojectX(cx - w, camera.zoom)),
            LatLng(unprojectY(cy - h, camera.zoom), unprojectX(cx + w, camera.zoom))
        )
    }

    /** A tap: the nearest marker within 24 px gets it, else the map. */
    fun tap(x: Float, y: Float) {
        val hit = markers.asReversed().minByOrNull { hypot(screenX(it.options.position) - x, screenY(it.options.position) - y) }
            ?.takeIf { hypot(screenX(it.options.position) - x, screenY(it.options.position) - y) <= 24 * resources.displayMetrics.density }
        if (hit == null || onMarkerClick?.invoke(hit) != true) {
            onMapClick?.invoke(LatLng(unprojectY(y - height / 2.0 + projectY(camera.target.latitude, camera.zoom), camera.zoom),
                unprojectX(x - width / 2.0 + projectX(camera.target.longitude, camera.zoom), camera.zoom)))
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) tap(event.x, event.y)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.rgb(236, 234, 226))
        for (line in polylines) {
            paint.color = line.color
            paint.strokeWidth = line.width
            paint.style = Paint.Style.STROKE
            line.points.zipWithNext { a, b -> canvas.drawLine(screenX(a), screenY(a), screenX(b), screenY(b), paint) }
        }
        paint.style = Paint.Style.FILL
        for (circle in circles) {
            val center = circle.center ?: continue
            paint.color = circle.fillColor
            canvas.drawCircle(screenX(center), screenY(center), 12f, paint)
        }
        for (marker in markers) {
            paint.color = Color.rgb(200, 30, 30)
            canvas.drawCircle(screenX(marker.options.position), screenY(marker.options.position), 8 * resources.displayMetrics.density, paint)
        }
        myLocation?.let {
            paint.color = Color.rgb(30, 110, 230)
            canvas.drawCircle(screenX(LatLng(it.latitude, it.longitude)), screenY(LatLng(it.latitude, it.longitude)), 6 * resources.displayMetrics.density, paint)
        }
    }

    /** Where [p] shows in this view, in pixels. */
    fun toScreen(p: LatLng): android.graphics.Point = android.graphics.Point(screenX(p).toInt(), screenY(p).toInt())

    private fun screenX(p: LatLng): Float = (projectX(p.longitude, camera.zoom) - projectX(camera.target.longitude, camera.zoom) + width / 2.0).toFloat()

    private fun screenY(p: LatLng): Float = (projectY(p.latitude, camera.zoom) - projectY(camera.target.latitude, camera.zoom) + height / 2.0).toFloat()

    companion object {
        const val MAX_ZOOM = 21.0

        private fun log2(v: Double) = ln(v) / ln(2.0)
        private fun scale(zoom: Float) = 256.0 * 2.0.pow(zoom.toDouble())
        private fun projectX(lon: Double, zoom: Float) = (lon + 180.0) / 360.0 * scale(zoom)
        private fun projectY(lat: Double, zoom: Float): Double {
            val s = kotlin.math.sin(lat * PI / 180.0)
            return (0.5 - ln((1 + s) / (1 - s)) / (4 * PI)) * scale(zoom)
        }
        private fun unprojectX(x: Double, zoom: Float) = x / scale(zoom) * 360.0 - 180.0
        private fun unprojectY(y: Double, zoom: Float): Double {
            val n = PI - 2.0 * PI * y / scale(zoom)
            return 180.0 / PI * kotlin.math.atan(0.5 * (kotlin.math.exp(n) - kotlin.math.exp(-n)))
        }
    }
}

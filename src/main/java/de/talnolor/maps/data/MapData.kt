/*
 * Builds map content, meaning shapes to draw and markers to place, from a journey, a connection, a
 * single location, an event collection or a smart location. Each companion factory turns its
 * source into a MapData with route shapes, marker parameters whose icons are loaded from
 * resources, and an origin tag. Three factories are suspend functions, and `from` moves bitmap
 * creation onto the IO dispatcher. Journey and connection routes come from GisRouteBuilder when
 * GIS data exists; otherwise they fall back to straight lines through stop coordinates. Markers
 * without a geo point are dropped just before the result is built.
 */
package de.talnolor.maps.data

import android.app.Application
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.core.content.ContextCompat
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes.LineStyle
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.StopOver
import de.talnolor.data.history.SmartLocation
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapLine
import de.talnolor.maps.MapShape
import de.talnolor.maps.ShapeStyle
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.ProductResourceProvider
import talnolor.ConSection
import talnolor.EventCollection
import talnolor.Connection2
import talnolor.GisRouteBuilder
import talnolor.JourneyRouteLambda
import talnolor.JourneySection
import talnolor.LocationBitmapLoader
import talnolor.MapDataOrigin
import talnolor.SectionRouteLambda
import talnolor.TakeMeMarkerFactory
import talnolor.TrafficSection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Immutable result handed to the map: shapes are drawn as given, and locations carry marker type,
 * icon and priority. Every parameter has a default, so MapData() is an empty map with Unknown
 * origin, which `from` returns for a location without coordinates.
 */
data class MapData(val mapShapes: List<MapShape> = emptyList(),
                   val locations: List<LocationParams> = emptyList(),
                   val mapDataOrigin: MapDataOrigin = MapDataOrigin.Unknown) {

    companion object {
        /**
         * Read once, when the companion is first used. When true, stops with neither a positive
         * departure time nor a positive arrival time get no marker in fromJourney or
         * fromConnection.
         */
        private val hideUnlabeledStops: Boolean = MainConfig.instance.hideUnlabeledStops()

        /**
         * Markers come from two sources: one for each GIS segment that has a product icon and a
         * first location, then one for each stop of the journey. When the first segment yields a
         * marker, that marker stands in for the start stop, so the stop list is shortened by one.
         */
        suspend fun fromJourney(application: Application, journey: Journey, stopoversInsteadOfShapes: Boolean): MapData {
            // Set to 1 inside the segment lambda only when segment 0 produced a marker. It is the
            // number of leading stops skipped below.
            var start = 0
            val startAndEndMarker = journey
                    .getAllStops()
                    ?.gisData
                    ?.segments
                    ?.mapIndexedNotNull { index, segment ->
                        val segmentStyle = segment.style
                        val productIcon = segmentStyle?.productIcon
                        // The segment's first location is where its marker sits. A segment without
                        // locations or without an icon yields no marker.
                        val location = segment.locations?.get(0)
                        if (productIcon != null && location != null) {
                            val isFirst = index == 0
                            val type = if (isFirst) LocationParamsType.START else LocationParamsType.NORMAL
                            // the first segment marker replaces the start marker of the stop list
                            if (isFirst) {
                                start = 1
                            }
                            // The start segment gets priority 4000, the same as stop markers,
                            // while later segment markers get 1000. The z offset comes from the
                            // product icon.
                            LocationParams(location = location, type = type, icon = LocationBitmapLoader.load(application, type, ProductResourceProvider(application, productIcon), false), iconPriority = if (isFirst) 4000 else 1000).setZIndexOffset(productIcon.zIndex)
                        } else {
                            null
                        }
                    }
                    ?: emptyList()

            // Copied to a val once the segment markers are built, so the stop lambdas below work
            // with the final count.
            val start2 = start
            val stopOvers = (journey
                    .getAllStops()
                    ?: emptyList())
                    .drop(start2)

            // When true, the takeIf below rejects every stop, so stopoverMarkers is empty and only
            // segment markers remain.
            val lastStartStopMarker = stopoversInsteadOfShapes ?: false

            val stopoverMarkers = stopOvers
                    .mapIndexedNotNull { index: Int, stopOver: StopOver ->
                        val type = when {
                            index + start2 == 0 -> LocationParamsType.START
                            index + start2 == stopOvers.size - 1 + start2 -> LocationParamsType.DESTINATION
                            else -> LocationParamsType.STOPOVER
                        }

                        // The icon is loaded for every stop, including stops the filter below then
                        // drops.
                        val icon = LocationBitmapLoader.load(application, type, ProductResourceProvider(application, journey), false)

                        stopOver.takeIf { !lastStartStopMarker && (!hideUnlabeledStops || it.departureTime > 0 || it.arrivalTime > 0) }
                                ?.let { LocationParams(location = it.location, type = type, icon = icon).apply { iconPriority = 4000 } }
                    }

            // Segment markers come first in the list, followed by stop markers.
            val allMarker = startAndEndMarker + stopoverMarkers

            // GisRouteBuilder builds the shapes from the GIS data. The run block is used when
            // there is no GIS data or when the builder returns null.
            return MapData(mapShapes = journey.getAllStops()?.gisData?.let { station ->

                val mapLine = GisRouteBuilder.build(
                        station,
                        LineStyle.SOLID,
                        stopoversInsteadOfShapes,
                        JourneyRouteLambda(application, journey)
                )

                mapLine
            } ?: run {
                // The fallback draws one line through the coordinates of all stops in order,
                // including a first stop that was dropped from the markers. Stops without
                // coordinates are skipped.
                val points = (journey.getAllStops() ?: emptyList())
                        .mapNotNull { stopOver -> stopOver.location.geoPoint }
                val provider = ProductResourceProvider(application, journey)
                var foregroundColor = provider.foregroundColor
                val lineBackgroundFromResource = MainConfig.instance.getBoolean("MAP_LINEBACKGROUND_FROM_RESOURCE", false)
                // A foreground color of 0 is treated as unset and replaced by the resource color;
                // the config flag can also force the resource color.
                if (foregroundColor == 0 || lineBackgroundFromResource) {
                    foregroundColor = ContextCompat.getColor(application, R.color.haf_map_route_background)
                }
                listOf(MapLine(points, foregroundColor, provider.backgroundColor))
            }, locations = allMarker.mapNotNull { params -> params.takeIf { it.location.geoPoint != null } }, mapDataOrigin = MapDataOrigin.Journey)
        }

        /**
         * Creates map data for the given [connection].
         * @param application application context, required for fetching resources
         * @param connection connection object that contains data for the [MapData]
         * @param showRouteLegs shows the start markers of the route legs of all connection sections if true
         * @param showTarget shows the target marker if true
         */
        suspend fun fromConnection(
                application: Application,
                connection: Connection2,
                showRouteLegs: Boolean,
                showTarget: Boolean
        ): MapData {
            // Collects the shapes of all sections in section order, with each section's traffic
            // lines placed before its route.
            val flattenedMapShapes = mutableListOf<MapShape>()

            // Decides which drawable and which size the destination marker uses further down.
            val topMarker = MainConfig.instance.getBoolean("MAP_ROUTE_SHOW_LOCATION_MARKER_ON_TOP", false)
            val markers = mutableListOf<LocationParams>()

            // First pass over the sections builds markers only; shapes are built in a second pass
            // further down.
            HafaslibUtils.sections(connection).forEachIndexed { sectionIndex, section ->
                var startMarkerAdded = false
                // startMarkerAdded becomes true only when segment 0 of this section yields a
                // marker; later segments do not set it.
                if (showRouteLegs) {
                    markers.addAll(section?.gisData?.segments?.mapIndexedNotNull { index, segment ->
                        val type = if (sectionIndex + index == 0) LocationParamsType.START else LocationParamsType.NORMAL
                        segment.locations?.get(0)?.let { location ->
                            LocationBitmapLoader.load(application, type, ProductResourceProvider(application, segment.style?.productIcon), true)?.let { bitmap ->
                                if (index == 0) {
                                    startMarkerAdded = true
                                }
                                LocationParams(location = location, type = type, icon = bitmap, iconPriority = 4000)
                                        .setZIndexOffset(segment.style?.productIcon?.zIndex ?: 0f)
                            }
                        }
                    } ?: emptyList())

                    // Without a segment-based start marker, the section's departure location marks
                    // the leg start. Here too, only section 0 gets the START type.
                    if (!startMarkerAdded) {
                        val type = if (sectionIndex == 0) LocationParamsType.START else LocationParamsType.NORMAL
                        markers.add(LocationParams(
                                location = section.departure.location,
                                type = type,
                                icon = LocationBitmapLoader.load(application, type, ProductResourceProvider(application, section), true),
                                iconPriority = 4000
                        ))
                    }
                }

                markers.addAll(when (section) {
                    is JourneySection -> {
                        // The first and last stops are the section's departure and arrival, so
                        // only intermediate stops are marked. A section with two stops or fewer
                        // yields no stop markers.
                        section.stops
                                .drop(1)
                                .dropLast(1)
                                .filter { stopOver -> !hideUnlabeledStops || stopOver.departureTime > 0 || stopOver.arrivalTime > 0 }
                                .map { stopOver ->
                                    LocationParams(
                                            location = stopOver.location,
                                            type = LocationParamsType.STOPOVER,
                                            icon = LocationBitmapLoader.load(application, LocationParamsType.STOPOVER, ProductResourceProvider(application, section as ConSection), false),
                                            iconPriority = 4000
                                    )
                                }
                    }
                    is TrafficSection -> {  //appends traffic markers
                        if (section.trafficInformation != null) {
                            // Each traffic marker location gets its own bitmap, scaled to the
                            // change-marker diameter.
                            section.trafficInformation.marker.map { marker ->
                                LocationParams(
                                        location = marker,
                                        type = LocationParamsType.TRAFFIC,
                                        icon = GraphicUtils.scale(LocationResourceProvider(application, marker).mapBitmap,
                                                application.resources.getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter)),
                                        iconPriority = 4000
                                )
                            }
                        } else {
                            emptyList()
                        }
                    }
                    else -> emptyList()
                })
            }

            if (showTarget) {
                // With the top-marker flag, the target uses the product marker attribute and the
                // start-marker size, instead of the target marker and its own size.
                val markerAttribute = if (topMarker) {
                    R.attr.mapProdMarkerB
                } else {
                    R.attr.mapLocationMarkerTarget
                }

                val markerDimen = if (topMarker) {
                    R.dimen.haf_map_marker_start_marker_diameter
                } else {
                    R.dimen.haf_map_marker_target_diameter
                }

                // The attribute is resolved against the application context's theme to get a
                // drawable id.
                val targetMarkerResId = AppUtils.obtainResourceIdFromAttribute(
                        application.applicationContext,
                        markerAttribute
                )

                val targetMarkerBitmap = GraphicUtils.getScaledBitmapOrNull(application, targetMarkerResId, application.resources.getDimensionPixelSize(markerDimen))
                if (targetMarkerBitmap != null) {

                    // The last section supplies the dot color; its arrival is also where the
                    // destination marker is placed.
                    val arrivalSection = connection.getSection(connection.sectionCount - 1)

                    val paint = Paint().apply {
                        color = ProductResourceProvider(application, arrivalSection).backgroundColor
                        style = Paint.Style.FILL
                        // DST_OVER paints only beneath existing pixels, so the dot shows only
                        // where the marker bitmap is transparent or partly transparent.
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
                    }

                    // The canvas draws into targetMarkerBitmap itself, so the dot becomes part of
                    // the icon used below. The circle is centered in the bitmap, with a radius of
                    // half the dot diameter.
                    val tempCanvas = Canvas(targetMarkerBitmap)
                    tempCanvas.drawCircle(
                            tempCanvas.width / 2f,
                            tempCanvas.height / 2f,
                            application.resources.getDimensionPixelSize(R.dimen.haf_map_marker_target_dot_diameter) / 2f,
                            paint
                    )
                }

                // The destination marker is added even when no bitmap could be loaded; in that
                // case its icon is null.
                markers.add(
                        LocationParams(
                                location = connection.getSection(connection.sectionCount - 1).arrival.location,
                                type = LocationParamsType.DESTINATION,
                                icon = targetMarkerBitmap,
                                iconPriority = 4000
                        )
                )
            }

            // Second pass: one route per section, plus any traffic lines.
            for (section in HafaslibUtils.sections(connection)) {
                //appends MapShape for connection section
                val route = GisRouteBuilder.build(
                        section.gisData,
                        section.detailStyle?.lineStyle,
                        false,
                        SectionRouteLambda(application, section)
                ) ?: run {
                    // without GIS data the line is drawn through the stop locations
                    val stopPoints = (section as? JourneySection)
                            ?.stops
                            ?.drop(1)
                            ?.dropLast(1)
                            ?.mapNotNull { stopOver -> stopOver.location.geoPoint }
                            ?: emptyList()
                    // Points run departure, then intermediate stops, then arrival. Nulls are
                    // filtered only at the end, so a missing coordinate just drops that point.
                    // Sections that are not journey sections get a straight line from departure to
                    // arrival.
                    val departurePoint = listOf(section.departure.location.geoPoint)
                    val linePoints = departurePoint + stopPoints
                    val points = (linePoints + listOf(section.arrival.location.geoPoint)).filterNotNull()
                    var foregroundColor = ProductResourceProvider(application, section).foregroundColor
                    val lineBackgroundFromResource = MainConfig.instance.getBoolean("MAP_LINEBACKGROUND_FROM_RESOURCE", false)
                    if (foregroundColor == 0 || lineBackgroundFromResource) {
                        foregroundColor = ContextCompat.getColor(application, R.color.haf_map_route_background)
                    }
                    val line = MapLine(points, foregroundColor, ProductResourceProvider(application, section).backgroundColor)
                    // Only the fallback line gets the dotted style here; GIS routes receive the
                    // section's line style through the builder.
                    if (section.detailStyle?.lineStyle == LineStyle.DOTTED) {
                        line.style = ShapeStyle.DOTTED_STROKED
                    }
                    listOf(line)
                }

                // Traffic segments are drawn as separate lines with a background color of 0.
                val trafficLines = (section as? TrafficSection)
                        ?.trafficInformation
                        ?.segments
                        ?.map { segment ->
                            val points = segment.points
                            val style = segment.style
                            // A missing style or a style color of 0 falls back to red.
                            val color = style?.color?.takeIf { it != 0 } ?: Color.RED
                            val line = MapLine(points, color, 0)
                            // The z index is taken from the style only when a style exists;
                            // otherwise the line keeps the value MapLine sets.
                            style?.let { line.zIndex = it.zIndex }
                            line
                        }
                        ?: emptyList()

                // Traffic lines are added ahead of the route, so they come first in list order.
                flattenedMapShapes.addAll(trafficLines + route)
            }

            // Markers without coordinates are filtered out only here, after their icons have
            // already been loaded.
            return MapData(
                    mapShapes = flattenedMapShapes,
                    locations = markers.filter { it.location.geoPoint != null },
                    mapDataOrigin = MapDataOrigin.Connection
            )

        }

        /** One place, marked as [type]. */
        fun fromLocation(application: Application, location: Location, type: LocationParamsType): MapData {
            // The null is cast to String to select a ProductResourceProvider constructor with no
            // product. The icon is loaded even when the location is then rejected.
            val icon = LocationBitmapLoader.load(application, type, ProductResourceProvider(application, null as String?), false)
            // A location without coordinates yields MapData with no locations and Unknown origin.
            return MapData(locations = listOfNotNull(LocationParams(location = location, type = type, icon = icon).takeIf { location.geoPoint != null }))
        }

        /** The places of [events]. */
        fun fromEvents(application: Application, events: EventCollection): MapData =
            MapData(locations = events.locations.filter { it.geoPoint != null }.map { location ->
                LocationParams(location = location, icon = LocationBitmapLoader.load(application, LocationParamsType.NORMAL, ProductResourceProvider(application, null as String?), false))
            })

        /**
         * Returns an empty MapData when the smart location has no coordinates. Otherwise it
         * returns one marker whose bitmap is created on the IO dispatcher.
         */
        suspend fun from(context: Context, smartLocation: SmartLocation, locationType: LocationParamsType): MapData {
            return if (smartLocation.location.geoPoint != null) {
                // Upper size bound, in pixels, passed to the marker factory.
                val maxDiameter = context.resources.getDimensionPixelSize(R.dimen.haf_map_takeme_marker_max_diameter)
                val takeMeMarkerBitmap = withContext(Dispatchers.IO) { TakeMeMarkerFactory.create(maxDiameter, context, smartLocation) }

                MapData(locations = listOf(LocationParams(
                        location = smartLocation.location,
                        type = locationType,
                        icon = takeMeMarkerBitmap
                ).apply {
                    // The z index is shifted by a small negative step after construction, and the
                    // priority is set to 4000, the value used for stop markers elsewhere.
                    incZIndex(-0.001f)
                    iconPriority = 4000
                }))
            } else {
                MapData()
            }
        }
    }
}

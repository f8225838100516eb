/*
 * Turns an optional configured bounding box into a GeoRect; null stays null.
 */
package de.talnolor.maps.utils

import de.talnolor.data.GeoRect
import de.talnolor.maps.pojo.BoundingBox

fun BoundingBox?.getGeoRect(): GeoRect? = this?.let { GeoRect(it.lowerLeft, it.upperRight) }

/*
 * Implements GoogleMap.CancelableCallback while holding an AnimationRunner owner and a
 * MapAnimationCallback.
 */
package de.talnolor.googlemap.component

import de.talnolor.maps.MapAnimationCallback

import talnolor.GoogleMap

internal class MapAnimationAdapter(
    private val owner: GoogleMapComponent.AnimationRunner,
    private val callback: MapAnimationCallback
) : GoogleMap.CancelableCallback

package de.talnolor.home.view

import de.talnolor.positioning.GeoPositioning

/** A home module that wants the device's position: the home screen hands on each position it finds. */
interface LocationResultListener {

    enum class Result { FOUND }

    fun onLocationResult(positioningCapabilities: GeoPositioning, locationRequestResult: Result, mockingEnabled: Boolean)
}

package de.talnolor.maps.flyout

import de.talnolor.data.StopOver
import de.talnolor.ui.view.StopTimeView

// The train flyout's names for a stop's times, platforms and cancellations ([StopOver]).
val StopOver.arrTime: Int get() = arrivalTime
val StopOver.depTime: Int get() = departureTime
val StopOver.arrRealTime: Int get() = realArrivalTime
val StopOver.depRealTime: Int get() = realDepartureTime
val StopOver.arrPlatform: String? get() = arrivalPlatform
val StopOver.depPlatform: String? get() = departurePlatform
val StopOver.isArrivalCancelled: Boolean get() = arrivalCanceled
val StopOver.isDepartureCancelled: Boolean get() = departureCanceled

/** Shows [stop]'s departure (or arrival) time, HH:mm, the real time where known; struck through when cancelled. */
fun StopTimeView.setStop(stop: StopOver, departure: Boolean) {
    val minutes = if (departure) stop.currentDepartureTime else stop.currentArrivalTime
    setUpdate(StopTimeView.Update("%02d:%02d".format(minutes % 1440 / 60, minutes % 60), if (departure) stop.departureCanceled else stop.arrivalCanceled))
}

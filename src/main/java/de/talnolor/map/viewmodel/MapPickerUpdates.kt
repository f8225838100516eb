package de.talnolor.map.viewmodel

import androidx.lifecycle.MutableLiveData

/** Lets the map picker follow the request's updates while [enabled]. */
fun MutableLiveData<Boolean>.observeMapUpdates(enabled: Boolean) {
    value = enabled
}

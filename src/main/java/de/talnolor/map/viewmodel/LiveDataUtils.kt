package de.talnolor.map.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import talnolor.LocationSelection

object LiveDataUtils {
    /** Sets [value] on [data], which its owner made as a [MutableLiveData]. */
    @JvmStatic
    fun <T> update(data: LiveData<T>, value: T) {
        (data as MutableLiveData<T>).value = value
    }
}

/** The item the map highlights: its selected location. */
val MapViewModel.highlightedItem: LiveData<LocationSelection?> get() = selectedLocation

/** Highlights [location] on the map (null: none). */
fun MapViewModel.setHighlightedItem(location: de.talnolor.data.Location?) = select(location)

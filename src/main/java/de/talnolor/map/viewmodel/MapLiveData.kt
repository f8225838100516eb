package de.talnolor.map.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Sets the map view model's live data from any thread (a fetch off the main thread). */
object MapLiveData {
    @JvmStatic
    fun <T> update(data: LiveData<T>, value: T) = (data as MutableLiveData<T>).postValue(value)
}

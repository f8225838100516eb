package de.talnolor.utils.livedata

import androidx.lifecycle.LiveData

/** True while both are true (a source without a value counts as false). */
infix fun LiveData<Boolean>.and(other: LiveData<Boolean>): LiveData<Boolean> =
    multiMapLiveData(this, other) { a, b -> a == true && b == true }

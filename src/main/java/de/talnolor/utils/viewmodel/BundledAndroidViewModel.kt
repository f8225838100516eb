package de.talnolor.utils.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** An [AndroidViewModel] made from the [arguments] of the screen that asks for it. */
open class BundledAndroidViewModel(application: Application, val arguments: Bundle) : AndroidViewModel(application)

/** Makes [BundledAndroidViewModel]s with the constructor (Application, Bundle). */
class BundledAndroidViewModelFactory(private val application: Application, private val arguments: Bundle) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java, Bundle::class.java).newInstance(application, arguments)
}

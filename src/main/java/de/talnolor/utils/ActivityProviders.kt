package de.talnolor.utils

import androidx.fragment.app.FragmentActivity
import talnolor.KeyedProvider
import talnolor.TalnolorViewNavigator

/** The running activity's navigation for location searches, found in the ProviderRegistry under [KEY]. */
class LocationSearchProvider(val navigation: TalnolorViewNavigator, val activity: FragmentActivity) : KeyedProvider {
    override val key: String
        get() = KEY

    companion object {
        const val KEY = "LocationSearchProvider"
    }
}

/** The running activity's navigation and picture taker for the icon picker, found in the ProviderRegistry under [KEY]. */
class IconPickerProvider(val navigation: TalnolorViewNavigator, val activity: FragmentActivity) : KeyedProvider {
    val imageCropper: ImageCropper = ImageCropper(activity)

    override val key: String
        get() = KEY

    companion object {
        const val KEY = "IconPickerProvider"
    }
}

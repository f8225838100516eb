package de.talnolor.utils

import talnolor.TalnolorViewNavigator

/**
 * What the icon picker popup works with: the running activity's [navigation] and [imageCropper]
 * (from its [IconPickerProvider]) and the request keys under which the picked icon and initials go back.
 */
class IconPickerImplementation(
    val navigation: TalnolorViewNavigator,
    val imageCropper: ImageCropper,
    val iconRequestKey: String?,
    val initialsRequestKey: String?,
    val clickListener: ClickListener?
) {
    constructor(provider: IconPickerProvider, iconRequestKey: String?, initialsRequestKey: String?, clickListener: ClickListener?) :
        this(provider.navigation, provider.imageCropper, iconRequestKey, initialsRequestKey, clickListener)

    init {
        imageCropper.requestKey = iconRequestKey
    }

    /** Told when an item of the popup is picked. */
    fun interface ClickListener {
        fun onMenuItemSelected()
    }
}

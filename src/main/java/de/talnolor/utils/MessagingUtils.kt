package de.talnolor.utils

import androidx.fragment.app.FragmentActivity
import talnolor.TalnolorViewNavigator

object MessagingUtils {
    /**
     * Shows tariff information from messages in the running activity's navigation. The activity
     * hands its handler over with [init] when it is created.
     */
    open class TariffHandler(val activity: FragmentActivity, val navigation: TalnolorViewNavigator) {
        companion object {
            @JvmStatic
            var current: TariffHandler? = null
                private set

            @JvmStatic
            fun init(activity: FragmentActivity, handler: TariffHandler) {
                current = handler
            }
        }
    }
}

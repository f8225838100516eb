/*
 * Provides the helpers the activity uses to show tariffs and station boards, through one fixed
 * factory instance. DefaultUiFactory creates a TariffHandler and a StationTableNavigator. The
 * navigator stores the request and opens the station board screen, with its flags, in the
 * StationTable stack.
 */
package talnolor

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.utils.MessagingUtils

/** Makes the helpers through which the activity shows tariffs and station boards. */
abstract class UiFactory {
    abstract fun createTariffHandler(activity: FragmentActivity, navigation: TalnolorViewNavigator): MessagingUtils.TariffHandler

    abstract fun createStationTableNavigator(activity: FragmentActivity, navigation: TalnolorViewNavigator): StationTableNavigator

    companion object {
        /**
         * Created once with the companion; getInstance returns this DefaultUiFactory.
         */
        private val instance: UiFactory = DefaultUiFactory()

        @JvmStatic
        fun getInstance(): UiFactory = instance
    }
}

open class DefaultUiFactory : UiFactory() {
    override fun createTariffHandler(activity: FragmentActivity, navigation: TalnolorViewNavigator) =
        MessagingUtils.TariffHandler(activity, navigation)

    /**
     * The activity is not used; the navigator needs only the view navigator.
     */
    override fun createStationTableNavigator(activity: FragmentActivity, navigation: TalnolorViewNavigator) =
        StationTableNavigator(navigation)
}

/** Shows a station board request in the StationTable stack, optionally searching at once. */
class StationTableNavigator(private val navigation: TalnolorViewNavigator) {
    fun showStationTable(params: StationTableRequestParams, search: Boolean, offline: Boolean, combinedStack: Boolean) {
        // The request goes through DepartureRequestProvider; the arguments carry only the three
        // flags.
        DepartureRequestProvider.store(params)
        val screen = StationTableRequestFragment()
        val args = Bundle()
        args.putBoolean("ARG_STATION_TABLE_START_SEARCH", search)
        args.putBoolean("ARG_STATION_TABLE_OFFLINE", offline)
        args.putBoolean("ARG_USE_COMBINED_STACK", combinedStack)
        screen.arguments = args
        navigation.showScreenInStack(screen, StationTable, 12)
    }
}

package talnolor

import androidx.fragment.app.FragmentActivity
import de.talnolor.data.Location

/** Gives a screen the helpers that show a location's station board and its tariffs. */
interface TariffProvider {
    fun getStationTableHandler(activity: FragmentActivity, navigation: TalnolorViewNavigator): StationTableHandler

    fun getTariffHandler(activity: FragmentActivity, navigation: TalnolorViewNavigator): TariffHandler

    /** The links of locations' tariffs (a map flyout's tariff and external link buttons). */
    fun getExternalLinkProvider(activity: android.app.Activity, navigation: TalnolorViewNavigator) = TariffExternalLinkProvider(activity, navigation)

    /** Shows a station board request in the station board stack. */
    class StationTableHandler(private val navigator: StationTableNavigator) {
        fun show(params: StationTableRequestParams, search: Boolean, offline: Boolean, combinedStack: Boolean) =
            navigator.showStationTable(params, search, offline, combinedStack)
    }

    /** Finds what shows the tariffs of a location; null where there is none. */
    fun interface TariffHandler {
        fun forLocation(location: Location): TariffDisplay?
    }

    fun interface TariffDisplay {
        fun show()
    }
}

/** The app's helpers: the station board through [UiFactory]. */
class DefaultTariffProvider : TariffProvider {
    override fun getStationTableHandler(activity: FragmentActivity, navigation: TalnolorViewNavigator) =
        TariffProvider.StationTableHandler(UiFactory.getInstance().createStationTableNavigator(activity, navigation))

    // the tariff list of a location (TariffListScreen) is not in this build yet: no location has one to show
    override fun getTariffHandler(activity: FragmentActivity, navigation: TalnolorViewNavigator) =
        TariffProvider.TariffHandler { null }
}

/*
 * Base for tariff filter screens that exposes the error message, the enabled flag and the filter
 * state as live values. Subclasses supply tariff and ticket data. loadConfig reads the filter
 * config inside async, decides whether filters apply, and posts the flag and a new filter state.
 */
package talnolor

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LiveData
import de.talnolor.data.TicketItem
import de.talnolor.tariff.TariffResult
import de.talnolor.tariff.filters.config.TariffFilterConfig
import de.talnolor.utils.async
import java.io.IOException
import java.io.InputStreamReader

abstract class TariffFilterViewModel(
    val context: Context
) {
    val errorMessage = MutableLiveValue<String>()
    val filtersEnabled = MutableLiveValue<Boolean>()
    val filterState = MutableLiveValue<TariffFilterState>()
    /**
     * This is the same live value as filterState, exposed read-only as LiveData of
     * TariffFilterSetup.
     */
    val filterSetup: LiveData<TariffFilterSetup> get() = filterState

    abstract fun getTariffs(): LiveData<TariffResult?>
    abstract fun getTicketRows(): LiveData<List<TicketItem>>
    abstract fun load()

    open fun loadConfig() {
        async {
            // A missing resource, a read failure or a parse failure is each rethrown wrapped in
            // ConfigLoadException, so nothing is posted.
            val config = try {
                InputStreamReader(TariffFilterConfig.openStream(context)).use { reader ->
                    JsonMapper().fromJson(reader, TariffFilterConfig::class.java)
                }
            } catch (ex: Resources.NotFoundException) {
                throw ConfigLoadException(ex)
            } catch (ex: IOException) {
                throw ConfigLoadException(ex)
            } catch (ex: JsonReadException) {
                throw ConfigLoadException(ex)
            }


            // Filters are enabled only if the current tariff result has a first ticket whose first
            // row has entries and the config has a non-empty filter row. A null result or an empty
            // ticket list gives false.
            val showEnabled = getTariffs().value?.tickets?.let {
                it.isNotEmpty() && it[0].ticketRows.isNotEmpty() && it[0].ticketRows[0].entries.isNotEmpty()
            } == true && config.filterRows().any { row -> row.isNotEmpty() }

            filtersEnabled.postValue(showEnabled)

            // Each load replaces the state with a new selection built from the same config,
            // carrying the enabled flag just computed.
            filterState.postValue(
                TariffFilterState(config, TariffFilterSelection(config), showEnabled)
            )
        }
    }
}

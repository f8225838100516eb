/*
 * Loads the tariff for one connection and exposes it as LiveData built from the connection's
 * initial tariff. When the configured refresh mode is the tariff screen, update first fetches the
 * connection again online inside the owner's lifecycle scope. The fresh tariff is stored in both
 * the connection and the loader before the base update runs. Otherwise the base update runs
 * straight away.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.MainConfig
import de.talnolor.tariff.TariffState
import kotlinx.coroutines.launch

internal class TariffLoader(
    @JvmField val lifecycleOwner: LifecycleOwner,
    context: Context,
    talnolorViewNavigation: TalnolorViewNavigator,
    connection: Connection2,
) : AbstractTariffLoader(context, talnolorViewNavigation, connection.tariff) {
    @JvmField val connection: Connection2 = connection

    @JvmField val tariffLiveData = StateLiveData(TariffStateFactory.create(
        context, connection.tariff, false, connection))

    override fun getTariff(): LiveData<TariffState> = tariffLiveData

    override fun update() {
        if (MainConfig.instance.getTariffRefreshMode() == MainConfig.TariffRefreshMode.TARIFF_SCREEN)
            // The coroutine is bound to the owner's lifecycle, so leaving that lifecycle cancels a
            // refresh in progress.
            lifecycleOwner.lifecycleScope.launch {
                loading.value = true
                val wrapped = OnlineRequestSource(context).refreshConnection(connection, null, null)
                // A failed refresh leaves both tariffs unchanged, and the base update still runs
                // afterwards.
                wrapped.getOrNull()?.let { connection.setTariff(it.tariff); tariff = it.tariff }
                super@TariffLoader.update()
            }
        else super.update()
    }
}

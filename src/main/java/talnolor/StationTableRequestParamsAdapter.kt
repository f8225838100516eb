/*
 * Adapter that copies station table params into a new StationTableRequestParams, plus a
 * serializable sealed Scope whose one case fixes a storage key and a provider.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class StationTableRequestParamsAdapter(dataSource: RequestHolder<ConnectionRequest>) :
    RequestParamsAdapter(dataSource) {

    override fun adapt(requestParams: RequestParams): RequestParams {
        // Any other params type fails this cast with ClassCastException.
        val params = requestParams as StationTableRequestParams
        return StationTableRequestParams(params)
    }

    @Serializable
    @SerialName("de.talnolor.ui.viewmodel.StationTableRequestParamsViewModel.Scope")
    sealed class Scope {

        abstract val kind: DepartureRequestProvider

        abstract val key: String

        @Serializable
        @SerialName("de.talnolor.ui.viewmodel.StationTableRequestParamsViewModel.Scope.CurrentGlobalRequest")
        object CurrentGlobalRequest : Scope() {

            override val kind: DepartureRequestProvider
                get() = KIND

            override val key: String
                get() = KEY

            /**
             * Both values are constants, so every use of this scope yields the same key and
             * provider.
             */
            private const val KEY = "de.talnolor.global.currentrequestparams"

            private val KIND = DepartureRequestProvider
        }
    }
}

package talnolor

import android.os.Bundle

/**
 * What a screen's arguments ask for at its start (a deep link, a shortcut, a search handed on):
 * the request to take ([EXTRA_REQUEST_PARAMS], serialized), whether to search it at once
 * ([EXTRA_SEARCH]) and which via row to flag ([EXTRA_VIA_FLAG_POSITION]). Requests that the
 * screen's [RequestLauncher] does not take are left out.
 */
class InitialState(private val arguments: Bundle?, private val launcher: RequestLauncher?) {

    fun getViaFlagPosition(): Int? =
        if (arguments != null && arguments.containsKey(EXTRA_VIA_FLAG_POSITION)) arguments.getInt(EXTRA_VIA_FLAG_POSITION) else null

    fun getExtraRequestParams(): RequestParams2? {
        val params = RequestParams2.parseParams(arguments?.getString(EXTRA_REQUEST_PARAMS))
        return if (launcher != null && launcher.accepts(params)) params else null
    }

    /** Whether the screen is to search its request at once. */
    fun hasSearchParameters(): Boolean =
        arguments?.getBoolean(EXTRA_SEARCH, false) == true && getExtraRequestParams() != null

    companion object {
        /** The arguments that start a screen with [params], searched at once with [search]. */
        @JvmStatic
        fun createArguments(params: RequestParams2, search: Boolean): Bundle = Bundle().apply {
            putString(EXTRA_REQUEST_PARAMS, params.serialize(0))
            putBoolean(EXTRA_SEARCH, search)
        }

        const val EXTRA_REQUEST_PARAMS = "InitialState.EXTRA_REQUEST_PARAMS"
        const val EXTRA_SEARCH = "InitialState.EXTRA_SEARCH"
        const val EXTRA_VIA_FLAG_POSITION = "InitialState.EXTRA_VIA_FLAG_POSITION"
    }
}

/*
 * Singleton holder of the connection request. Its initializer loads the stored request, picks by
 * configuration how much of it to keep, forces departure mode and publishes the result with onSet.
 * Later assignments go through request, and persist writes the request back under the same key.
 */
package talnolor

public object ConnectionRequestProvider : RequestParamsHolder<ConnectionRequest>(ConnectionRequest(null, null, null), { ConnectionRequest(it) }, "ConnectionRequest") {

    init {
        val persisted = storage.load(key)
        val oldRequest = if (persisted != null) RequestParams2.deserialize(ConnectionRequest::class.java, persisted) else null
        val persistOptionsMode = RequestParamsHolder.config().getString("CONNECTION_REQUEST_OPTIONS_PERSIST", "OFF")
        val activeRequest: ConnectionRequest
        activeRequest = when {
            // ALL or WITHOUT_VIAS keeps the stored request with its options. With profiles
            // enabled, a request is built from the active profile's id. Otherwise, or when either
            // branch yields null, a blank request is used.
            persistOptionsMode == "ALL" || persistOptionsMode == "WITHOUT_VIAS" -> oldRequest
            RequestParamsHolder.config().getBoolean("CONN_OPTIONS_PROFILES", false) -> ProfileManager.getInstance().activeProfile.value?.let { ConnectionRequest(it.id) }
            else -> null
        } ?: ConnectionRequest(null, null, null)
        // When a different request was chosen, the stored start, destination and time are still
        // copied over, so only the options are dropped.
        oldRequest?.let {
            if (activeRequest !== oldRequest) {
                activeRequest.run {
                    startLocation = it.startLocation
                    destination = it.destination
                    setRequestTime(it.requestTime, false)
                }
            }
        }

        // Departure mode is set whatever the stored request held.
        activeRequest.departure = true

        // The flag is on by default, so the request time is cleared to null unless it is turned
        // off.
        if (RequestParamsHolder.config().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true))
            activeRequest.setRequestTime(null, false)
        onSet(activeRequest)
    }

    var request: ConnectionRequest?
        get() = get() as ConnectionRequest?
        set(value) {
            // A null assignment fails at the !!, even though the getter may return null.
            onSet(value!!)
        }

    override fun clearVias(value: ConnectionRequest) {
        value.apply {
            this.viaNames = emptyList()
            this.vias = emptyList()
        }
    }

    override fun persist(rp: ConnectionRequest) {
        // While a journey is set nothing is saved, so the earlier stored request stays.
        if (rp.journey != null) return
        // Only ALL mode uses flag 8200; every other mode, including WITHOUT_VIAS and OFF, uses
        // 8216.
        val stringData = rp.serialize(if (RequestParamsHolder.config().getString("CONNECTION_REQUEST_OPTIONS_PERSIST", "OFF") == "ALL")
            8200
        else 8216)
        storage.save(key, stringData)
    }
}

/**
 * Request parameters as the option screens read them; its companion is the app's current
 * connection request ([ConnectionRequestProvider]).
 */
interface RequestParams {
    fun <T> getOptionValue(option: String, getDefault: Boolean): T?

    companion object {
        /** The holder of the current connection request. */
        @JvmStatic
        val instance: RequestHolder<ConnectionRequest>
            get() = ConnectionRequestProvider

        /** A copy of the current connection request, to change and hand on. */
        @JvmStatic
        fun createConnectionParams(): ConnectionRequest = ConnectionRequestProvider.get()

        /** The current connection request itself. */
        @JvmStatic
        fun current(): ConnectionRequest = ConnectionRequestProvider.current()

        @JvmStatic
        fun getRequest(): ConnectionRequest = ConnectionRequestProvider.get()

        /** Makes [request] the current connection request (stored, observers told). */
        @JvmStatic
        fun setRequest(request: ConnectionRequest) {
            ConnectionRequestProvider.request = request
        }
    }
}

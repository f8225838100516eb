package de.talnolor.app

import talnolor.KeyValueStore2
import talnolor.PreferencesProvider

/** The group chosen among the overview's toggles; [persistSelection]: kept in [storage] for the next overview. */
class ConnectionGroupState private constructor() {
    @JvmField
    var persistSelection = false

    @JvmField
    var selectedGroupId: String? = null

    @JvmField
    val storage: KeyValueStore2 = PreferencesProvider.getStore("connectiongroups")

    companion object {
        private val state by lazy { ConnectionGroupState() }

        @JvmStatic
        fun getInstance(): ConnectionGroupState = state
    }
}

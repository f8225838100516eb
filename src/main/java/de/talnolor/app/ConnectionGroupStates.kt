package de.talnolor.app

/** Whether each connection group of the overview is open, by group id, for this run of the app. */
class ConnectionGroupStates private constructor() {
    private val open = HashMap<String, Boolean>()

    /** The open state of the group [id]; null when it was never opened or closed. */
    fun getOpenState(id: String): Boolean? = open[id]

    fun setOpenState(id: String, isOpen: Boolean) {
        open[id] = isOpen
    }

    companion object {
        private val instance = ConnectionGroupStates()

        @JvmStatic
        fun getInstance(): ConnectionGroupStates = instance
    }
}

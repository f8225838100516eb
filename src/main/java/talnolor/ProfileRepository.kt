package talnolor

/**
 * The option profiles of connection requests (CONN_OPTIONS_PROFILES): the current profile's request
 * gives a new request its options.
 */
class ProfileRepository private constructor() {

    class Profile(@JvmField val name: String, @JvmField val request: ConnectionRequest)

    private var current: Profile? = null

    fun currentProfile(): Profile? = current

    companion object {
        private val instance = ProfileRepository()

        @JvmStatic
        fun getInstance(): ProfileRepository = instance
    }
}

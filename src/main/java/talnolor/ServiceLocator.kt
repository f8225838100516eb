package talnolor

/**
 * Optional services of the app (e.g. kind 3, the ticketing SDK's TicketEosConnector), registered by
 * kind and type by whoever provides them.
 */
object ServiceLocator {
    private val kinds = HashSet<Int>()
    private val services = HashMap<Class<*>, Any>()

    @JvmStatic
    @Synchronized
    fun <T : Any> register(kind: Int, type: Class<T>, service: T) {
        kinds.add(kind)
        services[type] = service
    }

    @JvmStatic
    @Synchronized
    fun isAvailable(kind: Int): Boolean = kind in kinds

    @JvmStatic
    @Synchronized
    fun <T> get(type: Class<T>): T? = type.cast(services[type])

    /** [isAvailable] under the name the navigation actions use. */
    @JvmStatic
    fun isEnabled(kind: Int): Boolean = isAvailable(kind)

    /** [get] under the name the navigation actions use. */
    @JvmStatic
    fun <T> getService(type: Class<T>): T? = get(type)
}

package talnolor

/**
 * The app-wide helper behind the map flyouts' buttons (station board, tariffs, external links).
 */
object AppInstanceHolder {
    @get:JvmName("instance")
    @JvmStatic
    val instance: Any = DefaultTariffProvider()

    @JvmStatic
    fun getInstance(): Any = instance
}

package talnolor

import java.util.concurrent.ConcurrentHashMap

/** The providers the running activity registered, by key. */
object ProviderRegistry {
    @JvmField
    val providers: MutableMap<String, KeyedProvider> = ConcurrentHashMap()
}

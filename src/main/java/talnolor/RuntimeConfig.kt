/*
 * Holds config providers by name, and provideConfig returns null for unknown names. Its result is
 * an unchecked cast to T.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import java.util.HashMap

object RuntimeConfig {
    val providers = HashMap<String, ConfigProvider<*>>()

    @Suppress("UNCHECKED_CAST")
    suspend fun <T> provideConfig(
        context: Context,
        name: String,
        configuration: Bundle
    ): T? {

        val provider = providers[name] ?: return null

        return provider.getValue(
            context,
            configuration
        ) as T?
    }
}

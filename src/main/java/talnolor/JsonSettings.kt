/*
 * Registers, on first access to the object, a kotlinx JSON configuration that writes defaults,
 * omits nulls, prints compactly and reads leniently, skipping unknown keys.
 */
package talnolor

import kotlinx.serialization.json.JsonBuilder

object JsonSettings {
    /**
     * A const is inlined, so reading it does not run the init block.
     */
    const val VERSION: Int = 0

    init {
        JsonRegistrar.register(JsonConfigBuilder())
    }

    class JsonConfigBuilder : Function1<JsonBuilder?, Unit?> {
        override fun invoke(builder: JsonBuilder?) {
            builder!!.encodeDefaults = true
            builder.ignoreUnknownKeys = true
            builder.isLenient = true
            builder.allowSpecialFloatingPointValues = true
            builder.prettyPrint = false
            builder.explicitNulls = false
        }
    }
}

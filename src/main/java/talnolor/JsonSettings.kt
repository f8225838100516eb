package talnolor

object JsonSettings {
    const val VERSION: Int = 0

    init {
        JsonRegistrar.register(JsonConfigBuilder())
    }

    class JsonConfigBuilder : Function1<JsonBuilder?, Unit?> {
        override fun invoke(builder: JsonBuilder?) {
            builder!!.setEncodeDefaults(true)
            builder.setIgnoreUnknownKeys(true)
            builder.setLenient(true)
            builder.setAllowSpecialFloatingPointValues(true)
            builder.setPrettyPrint(false)
            builder.setExplicitNulls(false)
        }
    }
}

package talnolor

@y25
enum class HimMessageBaseType(
    private val rawValue: String
) {
    GLOBAL(
        rawValue = "GLOBAL"
    ),
    INFRASTRUCTURE(
        rawValue = "INFRASTRUCTURE"
    ),
    UNDEF(
        rawValue = "UNDEF"
    );

    override fun toString(): String = rawValue

    public companion object {
        public fun serializer(): a33<HimMessageBaseType> = serializerLazy.value as a33<HimMessageBaseType>

        private val serializerLazy: m63<a33<Any>> = eq0.c(v63.PUBLICATION) {
            eq0.a(
                "de.talnolor.hci.model.HCIHimMessageBaseType",
                values(),
                arrayOf("GLOBAL", "INFRASTRUCTURE", "UNDEF"),
                arrayOf<Array<Annotation>?>(null, null, null),
            )
        }
    }
}

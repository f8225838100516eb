/*
 * Copies the settings of a given Json once, in the constructor; the var flags may be changed on
 * the builder afterwards, while the val fields keep the values read then, and the source Json is
 * not touched by either.
 */
package talnolor

/**
 * Mutable copy of the configuration of a [Json] instance.
 */
public class JsonBuilder public constructor(json: Json) {
    public var encodeDefaults: Boolean = json.configuration.encodeDefaults

    public var ignoreUnknownKeys: Boolean = json.configuration.ignoreUnknownKeys

    public var isLenient: Boolean = json.configuration.isLenient

    public var allowStructuredMapKeys: Boolean = json.configuration.allowStructuredMapKeys

    public var prettyPrint: Boolean = json.configuration.prettyPrint

    public val prettyPrintIndent: String = json.configuration.prettyPrintIndent

    public val classDiscriminator: String = json.configuration.classDiscriminator

    public val allowSpecialFloatingPointValues: Boolean = json.configuration.allowSpecialFloatingPointValues

    public var useAlternativeNames: Boolean = json.configuration.useAlternativeNames

    public val useAlternativeNamesMapping: Boolean = json.configuration.useAlternativeNamesMapping

    public val explicitNulls: Boolean = json.configuration.explicitNulls

    public var encodeDefaultsOptimization: Boolean = json.configuration.encodeDefaultsOptimization

    /**
     * Refers to the same module object as the source Json rather than building a new one.
     */
    public val serializersModule = json.serializersModule
}

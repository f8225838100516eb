/*
 * Enum of two features. serializer() returns the value held by serializerDelegate, which
 * FeatureSerializerProvider supplies from all enum values under a fixed serial name.
 */
package talnolor

import kotlin.jvm.internal.Lambda

@y25
enum class Feature {
    LARGE,
    ECO;

    companion object {
        @JvmField
        val serializerDelegate: m63<a33<Any>> = eq0.c(v63.PUBLICATION, FeatureSerializerProvider)

        fun serializer(): a33<Feature> {
            // Unchecked cast narrowing the shared delegate's serializer type to Feature.
            return serializerDelegate.value as a33<Feature>
        }

    }

    object FeatureSerializerProvider : Lambda<a33<Any>>(0), r51<a33<Any>> {
        override fun invoke(): a33<Any> {
            return eq0.b("de.talnolor.spf.service.Feature", Feature.values())
        }
    }
}

/*
 * Builds extension-dependent properties and checks them against one shared active extension. The
 * create methods copy activeExtension into each new property when they are called, so it must be
 * set beforehand. validateProperty either validates a property's current value or clears it,
 * depending on whether the active extension is among those listed.
 */
package talnolor

import java.io.Serializable
import kotlin.reflect.KMutableProperty0

object HciExtensionProperties {
    @JvmField
    var activeExtension: String? = null

    @JvmStatic
    fun <T : Serializable?> createProperty(
        default: T,
        backingProperty: KMutableProperty0<T>,
        vararg extensions: String
    ): HciExtensionProperty<T> {
        // Non-null defaults use ValueConverters, while the nullable variant below uses
        // NullableValueConverters with a null default.
        return HciExtensionProperty(
            backingProperty = backingProperty,
            default = default,
            activeExtension = activeExtension,
            extensions = extensions,
            valueConverter = ValueConverters
        )
    }

    @JvmStatic
    fun <T> createNullableProperty(
        backingProperty: KMutableProperty0<T?>,
        vararg extensions: String
    ): HciExtensionProperty<T?> {
        return HciExtensionProperty(
            backingProperty = backingProperty,
            default = null,
            activeExtension = activeExtension,
            extensions = extensions,
            valueConverter = NullableValueConverters
        )
    }

    @JvmStatic
    fun <T> validateProperty(
        backingProperty: KMutableProperty0<T?>,
        vararg extensions: String
    ) {
        // Reading the field once keeps the membership test and the error message on the same
        // value.
        val active = activeExtension
        val validate = ValidationConverter

        // A null active extension is never in the list, so the property is then set to null.
        if (active in extensions) {
            try {
                validate(backingProperty.get())
            } catch (e: Exception) {
                throw IllegalArgumentException("Illegal value ${backingProperty.get()} for ${backingProperty.name} when HCI extension $active is active")
            }
        }
        else {
            // Properties of inactive extensions are reset to null, not validated.
            backingProperty.set(null)
        }
    }
}

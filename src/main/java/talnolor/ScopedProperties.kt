package talnolor

import kotlin.reflect.KMutableProperty0

/**
 * A field that only exists under the given HCI extensions (see [HciExtensionProperty]); the name
 * some model classes use for HciExtensionProperties.createProperty.
 */
fun <T> scopedProperty(default: T, backingProperty: KMutableProperty0<T>, vararg extensions: String): HciExtensionProperty<T> =
    HciExtensionProperty(backingProperty, default, HciExtensionProperties.activeExtension, extensions, ValueConverters)

/**
 * A nullable field that only exists under the given HCI extensions; the name some model classes
 * use for HciExtensionProperties.createNullableProperty.
 */
fun <T> scopedNullableProperty(backingProperty: KMutableProperty0<T?>, vararg extensions: String): HciExtensionProperty<T?> =
    HciExtensionProperties.createNullableProperty(backingProperty, *extensions)

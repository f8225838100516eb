package talnolor

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

/**
 * A model field that only exists while one of [extensions] is the server's active HCI extension:
 * then it reads and writes [backingProperty] (read through [valueConverter]); otherwise it reads
 * as [default] and a written value is not kept.
 */
class HciExtensionProperty<T>(
    private val backingProperty: KMutableProperty0<T>,
    private val default: T,
    private val activeExtension: String?,
    private val extensions: Array<out String>,
    private val valueConverter: ExtensionValueConverter
) : ReadWriteProperty<Any?, T> {

    /** A field with a value under [extensions], read as [default] while none of them is active. */
    constructor(default: T, backingProperty: KMutableProperty0<T>, vararg extensions: String) :
            this(backingProperty, default, HciExtensionProperties.activeExtension, extensions, ValueConverters)

    private val active: Boolean
        get() = activeExtension != null && activeExtension in extensions

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        if (active) valueConverter.read(backingProperty.get(), default) else default

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        if (active) {
            backingProperty.set(value)
        }
    }
}

/** The name ReadOnlyParams uses for [HciExtensionProperty]. */
typealias Property<T> = HciExtensionProperty<T>

/** How an [HciExtensionProperty] reads its backing value. */
interface ExtensionValueConverter {
    fun <T> read(value: T, default: T): T
}

/** For fields with a value: a missing (null) value reads as the default. */
object ValueConverters : ExtensionValueConverter {
    override fun <T> read(value: T, default: T): T = value ?: default
}

/** For nullable fields: the value is read as it is. */
object NullableValueConverters : ExtensionValueConverter {
    override fun <T> read(value: T, default: T): T = value
}

/**
 * Checks the value of a field whose extension is active: such a field must have a value
 * (HciExtensionProperties.validateProperty).
 */
object ValidationConverter : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        requireNotNull(value)
    }
}

/*
 * Computes a serializer for each class with the supplied function and then reuses it from a
 * concurrent map keyed by the Java class.
 */
package talnolor

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

class SerializerCache<T>(val compute: (KClass<*>) -> KSerializer<T>) : SerializerProvider<T> {

    val cache = ConcurrentHashMap<Class<*>, SerializerEntry<T>>()

    override fun serializerFor(key: KClass<Any>): KSerializer<T> {
        return cache.getOrPut(key.java) {
            SerializerEntry(compute(key))
        }.serializer
    }
}

/*
 * Bundles a Java Type, a KClass and an optional KType into one value; equals, hashCode and
 * toString all take every one of the three fields into account.
 */
package talnolor

import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.KType

class TypeInfo(val reifiedType: Type, val type: KClass<*>, val kotlinType: KType?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeInfo) return false
        if (type != other.type) return false
        if (reifiedType != other.reifiedType) return false
        if (kotlinType != other.kotlinType) return false
        return true
    }

    /**
     * Combines the three hashes with a multiplier of 31, with a null kotlinType counting as 0, so
     * instances that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + reifiedType.hashCode()
        result = 31 * result + (kotlinType?.hashCode() ?: 0)
        return result
    }

    override fun toString() = "TypeInfo(type=$type, reifiedType=$reifiedType, kotlinType=$kotlinType)"
}

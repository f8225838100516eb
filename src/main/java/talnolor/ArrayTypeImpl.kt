/*
 * Represents a generic array type, such as T[], over a given element type. It is equal to any
 * GenericArrayType with an equal component type and shares that element's hash code.
 */
package talnolor

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

class ArrayTypeImpl(val elementType: Type) : GenericArrayType, Type {
    override fun equals(other: Any?): Boolean =
        other is GenericArrayType && elementType == other.genericComponentType

    override fun getGenericComponentType() = elementType

    override fun getTypeName() = TypeNameResolver.typeName(elementType) + "[]"

    override fun hashCode() = elementType.hashCode()

    override fun toString() = typeName
}

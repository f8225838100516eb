/*
 * Java-serializable holder for three values whose equality, hash and text all come from the three
 * components in order.
 */
package talnolor

import java.io.Serializable

class TripleHolder<A, B, C>(val first: A, val second: B, val third: C) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TripleHolder<*, *, *>) return false
        if (first != other.first) return false
        if (second != other.second) return false
        if (third != other.third) return false
        return true
    }

    /**
     * Null components hash as 0; component hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
     */
    override fun hashCode(): Int {
        var result = first?.hashCode() ?: 0
        result = 31 * result + (second?.hashCode() ?: 0)
        result = 31 * result + (third?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "($first, $second, $third)"
    }

}

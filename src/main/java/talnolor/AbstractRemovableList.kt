package talnolor

import java.util.AbstractList

/**
 * AbstractList whose size and removal by index are supplied by subclasses.
 */
abstract class AbstractRemovableList<E>() : AbstractList<E>() {

    /**
     * Abstract here so every subclass supports removal by index, which AbstractList would
     * otherwise reject.
     */
    abstract override fun removeAt(index: Int): E

    abstract override val size: Int
}

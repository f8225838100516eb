/*
 * Property reference bound to a ProductsHolder receiver that reads and writes its nullable
 * _products integer. set accepts null, but any non-Int value fails the cast.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ProductsProperty(contr: Any?) :
    MutablePropertyReference0Impl(contr, ProductsHolder::class.java, "_products", "get_products()Ljava/lang/Integer;", 0) {

    override fun get(): Any? {
        return (receiver as ProductsHolder)._products
    }

    override fun set(value: Any?) {
        (receiver as ProductsHolder)._products = value as Int?
    }

}

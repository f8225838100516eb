/*
 * Mutable property reference to _dTrnCmpSX on a TrainCompositionHolder. Get reads and set writes
 * the field through the bound receiver, casting it and the value, so a wrong receiver or value
 * type throws ClassCastException; null values are accepted.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class TrainCompositionRef(instance: Any?) : MutablePropertyReference0Impl(
    instance,
    TrainCompositionHolder::class.java,
    "_dTrnCmpSX",
    "get_dTrnCmpSX()Lde/talnolor/hci/model/HCITrainComposition;",
    0
) {

    override fun get(): Any? {
        return (receiver as TrainCompositionHolder)._dTrnCmpSX
    }

    override fun set(value: Any?) {
        (receiver as TrainCompositionHolder)._dTrnCmpSX = value as HciTrainComposition?
    }
}

/*
 * Exposes the _dTrnCmpSX field of a TrainCompositionHolder as a bound mutable property reference;
 * get and set cast the receiver and read or write it.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class TrainCompositionProperty2(owner: Any?) : MutablePropertyReference0Impl(
    owner,
    TrainCompositionHolder::class.java, "_dTrnCmpSX", "get_dTrnCmpSX()Lde/talnolor/hci/model/HCITrainComposition;", 0) {
    override fun get() = (receiver as TrainCompositionHolder)._dTrnCmpSX
    override fun set(value: Any?) {
        (receiver as TrainCompositionHolder)._dTrnCmpSX = value as HCITrainComposition?
    }

}

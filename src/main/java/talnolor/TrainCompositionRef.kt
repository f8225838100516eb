package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class TrainCompositionRef(instance: Any?) : MutablePropertyReference0Impl(
    instance,
    Connection::class.java,
    "_dTrnCmpSX",
    "get_dTrnCmpSX()Lde/talnolor/hci/model/HCITrainComposition;",
    0
) {

    override fun get(): Any? {
        return (receiver as Connection)._dTrnCmpSX
    }

    override fun set(value: Any?) {
        (receiver as Connection)._dTrnCmpSX = value as HciTrainComposition?
    }
}

/*
 * Mutable property reference to the trainComposition field of a ReminderState receiver; get and
 * set cast the receiver to ReminderState, and set accepts an HciTrainComposition or null.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class TrainCompositionProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver, ReminderState::class.java, "_aTrnCmpSX", "get_aTrnCmpSX()Lde/talnolor/hci/model/HCITrainComposition;", 0) {
    override fun get(): Any? = (receiver as ReminderState).trainComposition
    override fun set(value: Any?) { (receiver as ReminderState).trainComposition = value as HciTrainComposition? }
}

/*
 * Mutable property reference bound to a TariffTravellerProfile that reads and writes its
 * _disabledType field on the receiver.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class DisabledTypeProperty(target: Any) :
	MutablePropertyReference0Impl(
		target,
		TariffTravellerProfile::class.java,
		"_disabledType",
		"get_disabledType()Lde/talnolor/hci/model/HCITariffTravellerProfileDisabledType;",
		0
	) {

	override fun get(): Any? {
		return (this.receiver as TariffTravellerProfile)._disabledType
	}

	/**
	 * Null or a value of another type makes the cast throw instead of being stored.
	 */
	override fun set(value: Any?) {
		(this.receiver as TariffTravellerProfile)._disabledType = value as HCITariffTravellerProfileDisabledType
	}
}

/*
 * Exposes a bound reference to the options' _relVhclWeight property.
 */
package talnolor

internal fun HciVehicleOptions.relVhclWeightPropertyReference() = this::_relVhclWeight

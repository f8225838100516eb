/*
 * Exposes a bound reference to the options' _outCtrl property.
 */
package talnolor

internal fun HciRequestOptions.outCtrlPropertyReference() = this::_outCtrl

/*
 * Returns a bound reference that reads and writes the receiver's _cMZE.
 */
package talnolor

import kotlin.reflect.KMutableProperty0

internal fun intFieldReference(receiver: CmzeHolder): KMutableProperty0<Int> = receiver::_cMZE

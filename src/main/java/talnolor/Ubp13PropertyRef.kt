/*
 * Exposes the _ubp13 field of UbpData as a read-write ubp13 property.
 */
package talnolor

var UbpData.ubp13: Double
    get() = _ubp13
    set(value) {
        _ubp13 = value
    }

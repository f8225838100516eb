/*
 * Exposes the _reservation field of ReservationData as a read-write reservation property.
 */
package talnolor

var ReservationData.reservation: String
    get() = _reservation
    set(value) {
        _reservation = value
    }

/*
 * Parcelable bundle of a tariff request: origin, destination, departure time, tariff context and a
 * mutable variant. writeToParcel and CREATOR must keep the same field order (origin, destination,
 * time, context, variant), because the parcel is read back by position. Any field added to one
 * side must be added at the same place on the other.
 */
package talnolor

import android.os.Parcel
import android.os.Parcelable
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location

/**
 * variant is declared outside the constructor, so the generated equals, hashCode, componentN and
 * copy ignore it; a copy starts with a null variant.
 */
data class TariffRequestParams(val origin: Location?, val destination: Location?, val date: DepartureFilter?, var tariffContext: String?) : Parcelable {
    /** The tariff variant asked for (null: the server's first). */
    var variant: String? = null

    @Override
    override fun describeContents(): Int {
        return 0
    }

    @Override
    override fun toString(): String {
        return "TalnolorTariffRequestParams(origin=$origin, destination=$destination, date=$date, tariffContext=$tariffContext)"
    }

    @Override
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Locations are written as their serialized strings, or a null string when absent.
        parcel.writeString(if (origin != null) origin.serialize() else null)
        parcel.writeString(if (destination != null) destination.serialize() else null)
        parcel.writeLong(if (date != null) date.getTimeInMillis() else -1L)
        parcel.writeString(tariffContext)
        parcel.writeString(variant)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TariffRequestParams> {
            override fun createFromParcel(parcel: Parcel): TariffRequestParams {
                val origin: Location? = Location.Companion.deserialize(parcel.readString())
                val destination: Location? = Location.Companion.deserialize(parcel.readString())
                // A negative stored time stands for a missing date
                val tsLong: Long? = parcel.readLong().let({ if (it > -1) it else null })
                var date: DepartureFilter? = null
                if (tsLong != null) {
                    // Only the time in milliseconds travels through the parcel, so any other state
                    // the written filter held is not restored here.
                    date = DepartureFilter(0)
                    date.setTimeInMillis(tsLong)
                }
                val tariffContext: String? = parcel.readString()
                // variant is read last, after the constructor fields, matching its place in
                // writeToParcel.
                return TariffRequestParams(origin, destination, date, tariffContext).also { it.variant = parcel.readString() }
            }

            override fun newArray(size: Int): Array<TariffRequestParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}

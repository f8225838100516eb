/*
 * Carries RequestParams2 through a Parcel as a single string. writeToParcel stores serialize2(0),
 * and createFromParcel rebuilds the params with parseParams. A null params writes a null string
 * and is read back as null.
 */
package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable

import talnolor.RequestParams2

class RequestParamParcel(val params: RequestParams2?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(params?.serialize2(0))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RequestParamParcel> {
        override fun createFromParcel(parcel: Parcel): RequestParamParcel {
            return RequestParamParcel(parcel.readString()?.let {
                RequestParams2.parseParams(it)
            })
        }

        override fun newArray(size: Int): Array<RequestParamParcel?> {
            return arrayOfNulls(size)
        }
    }
}

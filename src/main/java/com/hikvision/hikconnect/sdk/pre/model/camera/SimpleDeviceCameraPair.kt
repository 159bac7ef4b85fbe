package com.hikvision.hikconnect.sdk.pre.model.camera

import android.os.Parcel
import android.os.Parcelable

/**
 * 设备通道: one camera, named by its device's serial and its channel number. Equal pairs name the same camera.
 */
data class SimpleDeviceCameraPair(val deviceSerial: String, val channelNo: Int) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceSerial)
        dest.writeInt(channelNo)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleDeviceCameraPair> {
            override fun createFromParcel(source: Parcel) = SimpleDeviceCameraPair(source.readString()!!, source.readInt())

            override fun newArray(size: Int) = arrayOfNulls<SimpleDeviceCameraPair>(size)
        }
    }
}

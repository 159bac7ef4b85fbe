/*
 * A Parcelable site message. msgType selects one of the three kinds tested by the is- properties,
 * and the other fields carry the site, the sender and the device names. writeToParcel and CREATOR
 * must keep the same field order, because a Parcel is read back by position.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence

import android.os.Parcel
import android.os.Parcelable

/**
 * 站点消息: an owner transfer, a site (group) transfer or a trust-resource (permission) request.
 * ext is JSON that may carry the contact's "email" and "phone".
 */
class MessageInfo(
    var msgId: String? = null,
    var msgType: Int = 0,
    var groupId: String? = null,
    var groupName: String? = null,
    var appKey: String? = null,
    var companyName: String? = null,
    var fromPhone: String? = null,
    var fromEmail: String? = null,
    var ext: String? = null,
    var deviceNames: List<String> = emptyList()
) : Parcelable {

    /**
     * A msgType outside 1 to 3 makes all three of these properties false.
     */
    val isTransferOwner: Boolean
        get() = msgType == TYPE_TRANSFER_OWNER

    val isTransferGroup: Boolean
        get() = msgType == TYPE_TRANSFER_GROUP

    val isTrustResource: Boolean
        get() = msgType == TYPE_TRUST_RESOURCE

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(msgId)
        dest.writeInt(msgType)
        dest.writeString(groupId)
        dest.writeString(groupName)
        dest.writeString(appKey)
        dest.writeString(companyName)
        dest.writeString(fromPhone)
        dest.writeString(fromEmail)
        dest.writeString(ext)
        // deviceNames is written last as a string list, which matches createStringArrayList at the
        // end of createFromParcel.
        dest.writeStringList(deviceNames)
    }

    override fun describeContents() = 0

    companion object {
        const val TYPE_TRANSFER_OWNER = 1
        const val TYPE_TRANSFER_GROUP = 2
        const val TYPE_TRUST_RESOURCE = 3

        @JvmField
        val CREATOR = object : Parcelable.Creator<MessageInfo> {
            // Reads in exactly the order written: msgId, msgType, groupId, groupName, appKey,
            // companyName, fromPhone, fromEmail, ext, deviceNames. Swapping two of the string
            // reads would silently exchange their fields.
            override fun createFromParcel(source: Parcel) = MessageInfo(
                source.readString(), source.readInt(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.createStringArrayList()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<MessageInfo>(size)
        }
    }
}

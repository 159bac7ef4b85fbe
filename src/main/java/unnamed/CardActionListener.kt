/*
 * The card adapters call these on taps, and the implementing list decides what each tap opens.
 */
package unnamed

import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx

/**
 * What a tap on a device, channel or collection card asks of the list that shows the cards.
 */
interface CardActionListener {
    fun onDeviceItemClick(device: DeviceInfo)
    fun onDeviceMessageClick(device: DeviceInfo)
    fun onDisturbClick(device: DeviceInfo)
    /**
     * DeviceInfo is an alias of DeviceInfoEx, so methods taking either form receive the same
     * device type.
     */
    fun onDeviceClick(device: DeviceInfoEx)
    fun onLockClick(lock: Int, device: DeviceInfoEx, camera: CameraInfoEx)
    fun onChannelUnlock(lock: Int, device: DeviceInfoEx, camera: CameraInfoEx)
    fun onChannelClick(device: DeviceInfo, camera: CameraInfo)
    /**
     * The collection callbacks take the whole CollectionItem, so the list can read its name and
     * channelList.
     */
    fun onCollectionAddClick(item: CollectionItem)
    fun onCollectionEditClick(item: CollectionItem)
    fun onCollectionClick(item: CollectionItem)
    fun onEntranceRetryClick(device: DeviceInfo)
    fun onEntranceAlarmClick(device: DeviceInfo)
    fun onDoorOpenClick(device: DeviceInfo)
    fun onEntranceClick(device: DeviceInfo)
    fun onDoorbellClick(device: DeviceInfo)
    fun onAlarmHostClick(device: DeviceInfo)
}

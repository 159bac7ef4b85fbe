package unnamed

import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx

/**
 * What a tap on a device, channel or collection card asks of the list that shows the cards.
 */
interface CardActionListener {
    fun onDeviceItemClick(device: DeviceInfo2)
    fun onDeviceMessageClick(device: DeviceInfo2)
    fun onDisturbClick(device: DeviceInfo2)
    fun onDeviceClick(device: DeviceInfoEx)
    fun onLockClick(lock: Int, device: DeviceInfoEx, camera: CameraInfoEx)
    fun onChannelUnlock(lock: Int, device: DeviceInfoEx, camera: CameraInfoEx)
    fun onChannelClick(device: DeviceInfo, camera: CameraInfo)
    fun onCollectionAddClick(item: CollectionItem)
    fun onCollectionEditClick(item: CollectionItem)
    fun onCollectionClick(item: CollectionItem)
    fun onEntranceRetryClick(device: DeviceInfo2)
    fun onEntranceAlarmClick(device: DeviceInfo2)
    fun onDoorOpenClick(device: DeviceInfo2)
    fun onEntranceClick(device: DeviceInfo2)
    fun onDoorbellClick(device: DeviceInfo2)
    fun onAlarmHostClick(device: DeviceInfo2)
}

package unnamed

/**
 * What a window plays: the device (its extension info once known) and the channel, when the device has it.
 */
class PlayInfo(val deviceInfo: DeviceInfo?, val cameraInfo: CameraInfo?)

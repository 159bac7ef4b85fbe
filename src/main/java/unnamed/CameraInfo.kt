package unnamed

/**
 * 通道信息
 */
typealias CameraInfo = com.hikvision.hikconnect.sdk.camera.CameraInfoEx

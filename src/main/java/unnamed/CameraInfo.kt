package unnamed

/**
 * 通道信息
 */
open class CameraInfo

/*
 * Pairs a non-null device with a list of possibly null cameras.
 */
package unnamed

class DeviceCameraList(val cameras: List<CameraInfo?>, val device: DeviceInfo)

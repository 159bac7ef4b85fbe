/*
 * Pairs a device with one camera, plus an optional second camera.
 */
package unnamed

internal class CameraCardItem(val camera: CameraInfo?, val device: DeviceInfo?) {
    var secondCamera: CameraInfo? = null
    constructor(camera1: CameraInfo?, camera2: CameraInfo?, device: DeviceInfo?) : this(camera1, device) {
        secondCamera = camera2
    }
}

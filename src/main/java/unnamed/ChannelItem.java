package unnamed;

import com.hikvision.hikconnect.sdk.camera.CameraInfoEx;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;

/**
 * One channel card: a device and one of its cameras.
 */
public class ChannelItem {
    public final DeviceInfoEx deviceInfo;
    public final CameraInfoEx cameraInfo;

    public ChannelItem(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo) {
        this.deviceInfo = deviceInfo;
        this.cameraInfo = cameraInfo;
    }
}

package unnamed

/**
 * What the settings page knows of the host: model and firmware as the host reports them, and the app's flags for it.
 */
class SettingDeviceInfo(
    var needLoadPermission: Boolean = false,
    var hasNewVersion: Boolean? = null,
    var forceDelete: Boolean? = null
) {
    var model: String? = null
    var firmwareVersion: String? = null
}

/*
 * Holds one non-null DeviceInfo in the immutable deviceInfo property.
 */
package unnamed

class DeviceSettingsEvent(val deviceInfo: DeviceInfo)

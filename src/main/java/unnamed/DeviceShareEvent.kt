/*
 * Wraps a single non-null DeviceInfo, available as read-only deviceInfo.
 */
package unnamed

class DeviceShareEvent(val deviceInfo: DeviceInfo)

/*
 * Wraps a single non-null DeviceInfo, exposed as read-only deviceInfo.
 */
package unnamed

class DeviceDeleteEvent(val deviceInfo: DeviceInfo)

/*
 * Carries one non-null DeviceInfo in its read-only deviceInfo property.
 */
package unnamed

class DeviceOnlineEvent(val deviceInfo: DeviceInfo)

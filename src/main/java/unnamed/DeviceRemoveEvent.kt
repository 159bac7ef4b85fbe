/*
 * Wraps exactly one non-null DeviceInfo as its only read-only field.
 */
package unnamed

class DeviceRemoveEvent(val deviceInfo: DeviceInfo)

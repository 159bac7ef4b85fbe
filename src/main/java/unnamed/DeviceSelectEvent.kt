/*
 * Carries a single non-null DeviceInfo, exposed as the deviceInfo property.
 */
package unnamed

class DeviceSelectEvent(val deviceInfo: DeviceInfo)

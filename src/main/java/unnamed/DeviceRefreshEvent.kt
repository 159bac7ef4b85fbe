/*
 * Holds a single non-null DeviceInfo, readable through the deviceInfo property.
 */
package unnamed

class DeviceRefreshEvent(val deviceInfo: DeviceInfo)

/*
 * Carries exactly one non-null DeviceInfo through its deviceInfo property.
 */
package unnamed

class DeviceUpgradeEvent(val deviceInfo: DeviceInfo)

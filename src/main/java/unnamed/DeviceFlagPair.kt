package unnamed

/**
 * Device到boolean到Pair
 */
class DeviceFlagPair(val device: DeviceInfo, val flag: Boolean?)

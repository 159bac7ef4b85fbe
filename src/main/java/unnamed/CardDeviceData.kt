/*
 * Wraps one possibly null DeviceInfo as a card's bound data.
 */
package unnamed

internal class CardDeviceData(
    val device: DeviceInfo?
)

package unnamed

/** One row of a device's status: icon, title, value, whether the value is a fault, and a state picture. */
data class StatusItem(
    val iconResId: Int,
    val titleResId: Int,
    val value: String?,
    val abnormal: Boolean = false,
    val statusIconResId: Int = 0
)

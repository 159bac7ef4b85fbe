package unnamed

/**
 * One row of a zone's settings list: [optionId] says which setting it is (a detector setting's code, or the string id
 * of a zone setting's title), [value] is the host's value and [displayText] what the row shows of it. A switch row
 * holds its state in [selected]; other rows leave it null.
 */
class OptionSelection(
    val optionId: Int,
    val title: String?,
    var value: String? = null,
    var displayText: String? = null,
    var selected: Boolean? = null
) : CrossAreaItem {

    var enabled = true

    /** The row id under the names the option builders read. */
    val code get() = optionId
    val type get() = optionId

    override fun getItemType() = 0
}

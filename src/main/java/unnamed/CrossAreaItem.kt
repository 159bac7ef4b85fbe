package unnamed

/**
 * An entry of a list that holds several kinds of rows; the kind picks the row's layout.
 */
interface CrossAreaItem {
    fun getItemType(): Int
}

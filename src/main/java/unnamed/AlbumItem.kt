/*
 * Pairs an album entry's payload with its integer type code.
 */
package unnamed

data class AlbumItem(
    val data: Any?,
    val type: Int
) {
    companion object
}

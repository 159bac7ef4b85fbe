/*
 * Supplies a fixed column count of 3 for the album grid.
 */
package unnamed

object ScreenUtils {

    /**
     * 相册每行的列数
     */
    @JvmStatic
    fun getColumnCount() = 3
}

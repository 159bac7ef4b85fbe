/*
 * Holds one shared album item list and a stored count of selected images. Every helper treats only
 * type 2 items as carrying Image payloads and casts data only for those. getItems hands out the
 * live list, so callers fill and change it in place. selectAll and deselectAll change the Image
 * flags without touching selectedCount, which changes only through updateSelectedCount or
 * setSelectedCount.
 */
package unnamed

import com.hikvision.hikconnect.sdk.filesmgt.Image

object AlbumManager {
    private var items = ArrayList<AlbumItem>()
    private var selectedCount = 0

    /**
     * Returns the same mutable list that the other helpers read, not a copy.
     */
    @Synchronized
    fun getItems(): ArrayList<AlbumItem> = items

    @Synchronized
    fun updateSelectedCount(list: ArrayList<AlbumItem>) {
        // Counts only over the list passed in, which need not be the stored items.
        selectedCount = list
            .filter { it.type == 2 && ((it.data) as Image).isSelected }
            .count()
    }

    @Synchronized
    fun setSelectedCount(selectedCount: Int) {
        AlbumManager.selectedCount = selectedCount
    }

    @Synchronized
    fun getSelectedCount(): Int = selectedCount


    @JvmStatic
    fun getSelectedImages(): List<Image> = items.filter {
        it.type == 2 && ((it.data) as Image).isSelected }
        .map {
            (it.data) as Image
        }.toList()


    @JvmStatic
    fun getImages(): ArrayList<Image> {
        val list = ArrayList<Image>()
        for (item in items) {
            if (item.type == 2) {
                list.add((item.data) as Image)
            }
        }
        return list
    }

    @JvmStatic
    fun countEnabledImages(): Int {
        return items.filter {
            it.type == 2 && ((it.data) as Image).isSelected
        }.count()
    }

    @JvmStatic
    fun selectAll() {
        for (item in items) {
            if (item.type == 2) {
                ((item.data) as Image).setSelected(true)
            }
        }
    }

    @JvmStatic
    fun deselectAll() {
        for (item in items) {
            if (item.type == 2) {
                ((item.data) as Image).setSelected(false)
            }
        }
    }
}

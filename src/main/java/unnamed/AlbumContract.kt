/*
 * Declares album view and presenter contracts; the presenter adds refresh, select and clear.
 */
package unnamed

interface AlbumContract {
    interface ViewContract : ListContract.ViewCallback
    interface PresenterContract : ListContract.PresenterCallback {
        fun onRefresh()
        fun onSelect(position: Int)
        fun onClear()
    }
}

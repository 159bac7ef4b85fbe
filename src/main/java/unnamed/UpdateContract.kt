/*
 * Contract in which the presenter shows or hides an update dialog and pushes progress to it.
 */
package unnamed

interface UpdateContract {

    interface View : ListContract.PresenterCallback {

        fun showUpdateDialog()

        fun hideUpdateDialog()

        fun setProgress(progress: Int)
    }

    interface Presenter : ListContract.ViewCallback

}

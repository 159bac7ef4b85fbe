/*
 * Contract in which the presenter drives a loading indicator and enables or disables single items
 * by position.
 */
package unnamed

interface StateContract {

    interface View : ListContract.PresenterCallback {

        fun showLoading()

        fun setLoading(show: Boolean)

        fun updateItemState(position: Int, enable: Boolean)
    }


    interface Presenter : ListContract.ViewCallback
}

package unnamed

import android.content.Context
import androidx.annotation.StringRes

/**
 * What every page of the alarm-host screens offers its presenter.
 */
class BaseContract {

    interface LoadingView {
        fun showLoading()
        fun hideLoading()
        fun showWaitingDialog()
        fun dismissWaitingDialog()
        fun showToast(@StringRes resId: Int)
        fun showToastText(text: String)
        fun getContext(): Context?
    }

    interface Presenter
}

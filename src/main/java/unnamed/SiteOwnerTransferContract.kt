package unnamed

import com.hikvision.hikconnect.sdk.data.PageList
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteDeviceInfo

/**
 * 站点转让、权限申请
 */
interface SiteOwnerTransferContract {

    interface View {
        fun showWaitingDialog()
        fun dismissWaitingDialog()
        fun onDeviceListLoaded(result: PageList<SiteDeviceInfo?>?)
        fun onError(errorCode: Int)

        /** The owner transfer was rejected. */
        fun onBack()

        /** The transfer was confirmed. */
        fun onNext()

        /** The permission request was rejected. */
        fun onCancel()

        /** The permission request was accepted. */
        fun onDone()
    }
}

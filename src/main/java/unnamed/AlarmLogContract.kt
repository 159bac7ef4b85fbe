/*
 * Defines the contract between an alarm-log screen and its presenter. The companion holds three
 * log mode numbers and a maximum item count, exposed only through getters. View receives the
 * presenter's results: loaded logs, removed and read ids, the unread count, the page position and
 * load errors.
 */
package unnamed

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException

interface AlarmLogContract {

    /**
     * 常量参数
     */
    companion object Constants {
        /**
         * These are private and have no setters, so callers always read 1, 2, 3 and 15 through the
         * getters below.
         */
        private var LOG_MODE1 = 1
        private var LOG_MODE2 = 2
        private var LOG_MODE3 = 3

        private var MAX_ITEMS = 15

        fun getModeOne(): Int {
            return LOG_MODE1
        }

        fun getModeTwo(): Int {
            return LOG_MODE2
        }

        fun getModeThree(): Int {
            return LOG_MODE3
        }

        fun getMaxItems(): Int {
            return MAX_ITEMS
        }
    }

    interface View : ListContract.PresenterCallback {

        fun onLogsLoaded(logs: ArrayList<AlarmLogInfoEx>, count: Int, mode: Boolean)

        fun onLogsRemoved(vararg logIds: String)

        /**
         * Here mode is an Int, unlike the Boolean mode passed to onLogsLoaded.
         */
        fun onLoadError(mode: Int, exc: YSNetSDKException)

        fun onLogsRead(vararg logIds: String)

        fun onUnreadCount(count: Int)

        fun onPageLoaded(angle: Int)

    }


    interface Presenter : ListContract.ViewCallback

}

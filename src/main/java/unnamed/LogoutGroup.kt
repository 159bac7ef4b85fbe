package unnamed

import android.widget.Button
import com.hikvision.hikconnect.localmgt.main.groups.Group

/**
 * 退出组件组
 */
class LogoutGroup(button: Button) : Group() {
    /**
     * 退出登录按钮
     */
    var logoutButton = button
}

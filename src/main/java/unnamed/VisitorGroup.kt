package unnamed

import android.widget.Button
import android.widget.TextView
import com.hikvision.hikconnect.localmgt.main.groups.Group

/**
 * 访客可见组件组
 */
class VisitorGroup(button1: Button, button2: Button, textView: TextView) : Group() {
    /**
     * 退出访客模式
     */
    var quitVisitorButton = button1

    /**
     * 设置成正式用户
     */
    var becomeOfficialButton = button2
    /**
     * 成正式用户提示
     */
    var becomeOfficialTips = textView
}

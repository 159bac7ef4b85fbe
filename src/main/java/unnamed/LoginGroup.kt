/*
 * Bundles the login button, the guest-login button and the guest-login tips into one Group, so a
 * single call shows or hides all three.
 */
package unnamed

import android.view.View
import com.hikvision.hikconnect.localmgt.main.groups.Group

/**
 * 登录组件组
 */
class LoginGroup(loginBtn: View, guestLoginBtn: View, guestTips: View) : Group() {
    /**
     * 登录按钮
     */
    var loginButton: View = loginBtn

    /**
     * 免注册登录按钮
     */
    var guestLoginButton: View = guestLoginBtn
    /**
     * 免注册登录提示
     */
    var guestLoginTips: View = guestTips
    /**
     * 设置组件可见性
     */
    fun setGroupVisibility(visibility: Int) {
        // The value is passed unchanged to each view, so View.VISIBLE, INVISIBLE or GONE applies
        // to all three alike.
        loginButton.visibility = visibility
        guestLoginButton.visibility = visibility
        guestLoginTips.visibility = visibility
    }

}

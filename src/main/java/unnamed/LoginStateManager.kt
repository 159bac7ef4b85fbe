package unnamed

/**
 * 登录状态: 未登录, 已登录账号, 本地模式 (不登录, 只用本地设备). Set by the login module.
 */
object LoginStateManager {
    const val LOGGED_OUT = 0
    const val LOGGED_IN = 1
    const val LOCAL_MODE = 2

    private var state = LOGGED_OUT

    @JvmStatic
    fun getLoginState(): Int = state

    @JvmStatic
    fun setLoginState(loginState: Int) {
        state = loginState
    }

    @JvmStatic
    fun hasLoggedIn(): Boolean = state == LOGGED_IN

    @JvmStatic
    fun isLocalMode(): Boolean = state == LOCAL_MODE
}

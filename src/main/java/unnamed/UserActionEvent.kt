package unnamed

/**
 * 用户操作埋点事件
 */
class UserActionEvent(val id: Int)

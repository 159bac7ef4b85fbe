package unnamed

/**
 * 用户操作事件: an action of the user, by its id, handed to YsLog.
 */
data class ActionEvent(val id: Int)

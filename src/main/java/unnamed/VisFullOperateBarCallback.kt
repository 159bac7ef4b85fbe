/*
 * Operate-bar events (show, hide, unlock, refresh) that VisFullOperateBarController sends to each
 * registered callback.
 */
package unnamed

interface VisFullOperateBarCallback : ComponentCallback {
    fun onBarShow()
    fun onBarHide()
    fun onUnlock()
    fun onRefresh()
}

/*
 * Thin static wrappers over android.util.Log: d, log and debug write at debug level, info at info
 * level and trace at verbose level.
 */
package unnamed

import android.util.Log

object Logger {

    @JvmStatic
    fun d(tag: String, msg: String, tr: Throwable) {
        Log.d(tag, msg, tr)
    }

    @JvmStatic
    fun d(tag: String?, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun log(tag: String?, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun trace(tag: String, msg: String?) {
        // toString turns a null message into the text "null".
        Log.v(tag, msg.toString())
    }
}

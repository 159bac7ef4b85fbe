package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * 权限声明: whether the user has read the statement shown before a site transfer is confirmed. Kept in preferences.
 */
object PermissionStatement {

    private lateinit var preferences: SharedPreferences

    val flag = Flag()

    fun init(context: Context) {
        preferences = context.getSharedPreferences("permission_statement", Context.MODE_PRIVATE)
    }

    class Flag {
        fun get() = preferences.getBoolean("read", false)

        fun set(value: Boolean) {
            preferences.edit().putBoolean("read", value).apply()
        }
    }
}

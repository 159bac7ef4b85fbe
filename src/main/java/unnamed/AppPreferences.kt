package unnamed

import android.content.Context

/**
 * 应用设置
 */
object AppPreferences {
    /** Whether the scan page shows the add-device prompt; the prompt clears it once shown. */
    @JvmField
    val SHOW_ADD_DEVICE_PROMPT = BooleanItem("show_add_device_prompt", true)

    class BooleanItem(private val key: String, private val default: Boolean) {
        private val preferences
            get() = LocalInfo.getInstance().getContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

        fun get(): Boolean? = preferences.getBoolean(key, default)

        fun set(value: Boolean) {
            preferences.edit().putBoolean(key, value).apply()
        }
    }
}

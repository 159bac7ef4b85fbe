package unnamed

import android.content.Context

/**
 * 直播的偏好设置, kept in the app's SharedPreferences.
 */
object LivePlayPreferences {

    /** The app, set when it starts. */
    lateinit var context: Context

    /** Whether the floating window has still to show its first-run prompt. */
    @JvmField
    val FLOATING_FIRST_PROMPT = Preference("floating_first_prompt", true)

    class Preference(private val key: String, private val default: Boolean) {
        private val preferences
            get() = context.getSharedPreferences("live_play", Context.MODE_PRIVATE)

        fun get(): Boolean? = preferences.getBoolean(key, default)

        fun put(value: Boolean) = preferences.edit().putBoolean(key, value).apply()
    }
}

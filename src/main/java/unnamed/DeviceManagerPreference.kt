/*
 * Stores the device registration mode in the device_manager preferences, fetched through the
 * shared context on every access. An unset mode reads as the DDNS mode's value.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.mcu.iVMS.base.constant.DeviceConstant

/**
 * 设备管理设置
 */
class DeviceManagerPreference private constructor() {

    private val preferences: SharedPreferences
        get() = LocalInfo.getInstance().getContext().getSharedPreferences("device_manager", Context.MODE_PRIVATE)

    fun setRegMode(mode: Int) {
        // apply writes to disk asynchronously, but a getRegMode right after still sees the new
        // value from memory.
        preferences.edit().putInt(KEY_REG_MODE, mode).apply()
    }

    fun getRegMode(): Int = preferences.getInt(KEY_REG_MODE, DeviceConstant.REG_MODE_TYPE_ENUM.DDNS.modeValue)

    companion object {
        private const val KEY_REG_MODE = "reg_mode"
        private val instance = DeviceManagerPreference()

        @JvmStatic
        fun getInstance() = instance
    }
}

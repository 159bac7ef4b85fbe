/*
 * Device registration modes and the integer codes they are stored under.
 */
package com.mcu.iVMS.base.constant

class DeviceConstant {

    /**
     * 设备注册方式: 域名(DDNS) 或 IP/域名直连
     */
    enum class REG_MODE_TYPE_ENUM(val modeValue: Int) {
        IP_DOMAIN(0),
        DDNS(1);

        companion object {
            /**
             * A code other than 0 or 1 throws NoSuchElementException.
             */
            @JvmStatic
            fun getMode(modeValue: Int): REG_MODE_TYPE_ENUM = values().first { it.modeValue == modeValue }
        }
    }
}

/*
 * A locally added device record that carries its registration mode.
 */
package com.mcu.iVMS.entity;

import com.mcu.iVMS.base.constant.DeviceConstant;

/**
 * 本地设备
 */
public class LocalDevice {
    /**
     * Null until setRegMode is called, because nothing here gives it a default.
     */
    private DeviceConstant.REG_MODE_TYPE_ENUM regMode;

    public DeviceConstant.REG_MODE_TYPE_ENUM getRegMode() {
        return regMode;
    }

    public void setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM regMode) {
        this.regMode = regMode;
    }
}

package com.hikvision.hikconnect.axiom2.setting.model

/**
 * The groups and entries of an alarm host's settings list.
 */
enum class SettingTypeEnum {
    UserManager, User, Card,
    System, SystemConfig, SystemOption,
    Ipc, IpcManagement, VideoParameter,
    Subsystem,
    Communication, MobileNetwork, MsgPush, ReceiveAlarmCenter,
    ProjectMaintain, DeviceMaintain, DeviceRestart, DeviceUpdate,
    Wifi,
    ProConnect
}

package com.hikvision.hikconnect.axiom2.external

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo
import standin.AlarmHostStandIn.Host
import unnamed.StartScreen
import java.io.File

/**
 * The start of a device's page as the host's device list makes it: `-Ddevice=<ExtDevType>:<number>` names a zone
 * or device of the host `-Dhost` in the `-Dstandin` file; its last known state goes into the Intent.
 */
class ExternalDeviceStart : StartScreen.Setup {

    override fun prepare(intent: Intent) {
        val hosts: Map<String, Host> = Gson().fromJson(File(System.getProperty("standin")).readText(),
            object : TypeToken<Map<String, Host>>() {}.type)
        val (type, number) = System.getProperty("device").split(':')
        putDevice(intent, hosts.getValue(System.getProperty("host")), ExtDevType.valueOf(type), number.toInt())
    }

    override fun started(activity: Activity) {}

    companion object {
        /** The name each kind of device has in the host's status. */
        val kinds = mapOf(ExtDevType.KeyPad to "keypad", ExtDevType.Repeater to "repeater", ExtDevType.Siren to "siren",
            ExtDevType.RemoteControl to "remote", ExtDevType.CardReader to "cardReader", ExtDevType.OutputModule to "outputMod")

        fun putDevice(intent: Intent, host: Host, type: ExtDevType, number: Int): Intent {
            val info = if (type == ExtDevType.Detector) {
                val zone = host.zone("$number")
                val status = zone.status!!
                val detector = DetectorType.values().first { it.value == zone.detector }
                intent.putExtra("detector_type_key", detector.name)
                DeviceInfo(number, type, status.name, status.model, status.temperature, status.signal, status.chargeValue, status.charge,
                    status.tamperEvident, status.status, detector, status.bypassed)
            } else {
                val device = host.extDevs!!.getValue(kinds.getValue(type)).getValue("$number")
                DeviceInfo(number, type, device.name, device.model, device.temperature, device.signal, device.chargeValue, device.charge,
                    device.tamperEvident, device.status)
            }
            return intent.putExtra("intent_external_device_info", info)
        }
    }
}

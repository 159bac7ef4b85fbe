package com.hikvision.hikconnect.cameralist.home.pad

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.ys.devicemgr.DeviceManager
import org.robolectric.RuntimeEnvironment
import unnamed.CollectionItem
import unnamed.DeviceHelper
import unnamed.StartScreen

/**
 * The start's setup (-Dsetup=com.hikvision.hikconnect.cameralist.home.pad.AccountDevices): the account's devices
 * and collection in DeviceManager, as the cloud's device list gives them, and the covers their cameras captured:
 * recorder N1 (shared by bob, cameras 1-3, 1 shared out, 3 offline), door A1 (closed), alarm host H1 (armed),
 * doorbell B1 (offline), intercom V1 (shared out, two doors of two locks), collection "Yard" of N1's cameras.
 */
class AccountDevices : StartScreen.Setup {

    override fun prepare(intent: Intent) {
        val cams = listOf(camera("N1", 1).apply { sharing = true }, camera("N1", 2), camera("N1", 3).apply { online = false })
        DeviceManager.getListLoader().setDeviceList(listOf(
            device("N1", "Hall NVR", null) {
                shared = true; sharedBy = "bob"; alarmButton = true; supportInfo.supportDisturbMode = 1; statusInfo.globalStatus = 1
                cameraListObj += cams
            },
            device("A1", "Gate", DeviceModel.ACS) { statusInfo.optionals.acsDoorStatus = 1; cameraListObj += camera("A1", 1) },
            device("H1", "Alarm host", DeviceModel.AXIOM_HYBRID) { statusInfo.globalStatus = 1 },
            device("B1", "Doorbell", DeviceModel.DOORBELL) { online = false; cameraListObj += camera("B1", 1) },
            device("V1", "Villa", DeviceModel.VIS) {
                model = "DS-KB8113-I"; sharing = true; cameraListObj += (1..2).map { camera("V1", it).apply { lockCount[1] = 2 } }
            },
        ))
        DeviceManager.collections.apply { clear(); add(CollectionItem("Yard", cams)) }
        DeviceManager.getListLoader().getHolder().cameraLoadStatus.clear()
        DeviceHelper.getAcsStatusMap().clear()
        cams.filter { it.online }.forEach { cam ->
            HCImageCache.with(RuntimeEnvironment.getApplication()).load(cam).file.apply { parentFile!!.mkdirs() }.outputStream().use {
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3D7AA8.toInt() + cam.channelNo * 0x302010) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
    }

    override fun started(activity: Activity) {}

    private fun camera(serial: String, channel: Int) = CameraInfoEx(serial, channel, "Camera $channel")

    private fun device(serial: String, name: String, kind: DeviceModel?, block: DeviceInfoEx.() -> Unit) =
        DeviceInfoEx(serial, name, true).apply { deviceModel = kind; block() }
}

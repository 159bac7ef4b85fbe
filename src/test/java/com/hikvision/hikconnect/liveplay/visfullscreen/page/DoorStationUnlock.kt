package com.hikvision.hikconnect.liveplay.visfullscreen.page

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.cameralist.home.pad.AccountDevices
import com.ys.ezplayer.live.LivePlayer
import org.robolectric.Shadows.shadowOf
import unnamed.StartScreen
import java.time.Duration

/**
 * The VIS page's start with the account's devices of [AccountDevices] (door station V1, two locks at each channel):
 * once started, Talk, the device's answer, then Unlock, printing the level the player stand-in keeps for V1's channel 1.
 */
class DoorStationUnlock : StartScreen.Setup {

    override fun prepare(intent: Intent) = AccountDevices().prepare(intent)

    override fun started(activity: Activity) {
        activity.findViewById<View>(R.id.vis_talk).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LivePlayer.TALK_ANSWER_MS))
        activity.findViewById<View>(R.id.vis_bar_unlock).performClick()
        println("== unlock level of V1 channel 1: ${LivePlayer.getUnlockLevel("V1", 1)}")
    }
}

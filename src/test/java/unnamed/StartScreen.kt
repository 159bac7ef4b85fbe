package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.ys.ezplayer.remoteplayback.Recordings
import com.ys.ezplayer.remoteplayback.RemotePlayBackHelper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.ys.ezplayer.live.LivePlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.AlarmHostStandIn
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Date

/**
 * The start: shows one Activity of the app in Robolectric, prints its texts and writes a screenshot.
 *
 *   mvn -q test -Dtest=StartScreen -Dactivity=<class> [-Dextras="name[:type]=value;..."]
 *   mvn -q test -Dtest=StartScreen -Dfragment=<class> [-Dextras=...] [-Ddevices="serial:channels,..."]
 *
 * With -Dstandin=<hosts.json> the loopback alarm host and cloud (standin.AlarmHostStandIn) serve the hosts of that file
 * and the app is pointed at it; -Dhost and -Duser name the current host and cloud account.
 * -DidleMs=<n> runs the page n ms more and prints the toast and the Activity it started.
 *
 *   mvn -q test -Dtest=StartScreen -Dremoteplayback=<D1|L1> [-Dday=11] [-Dtime=HH:mm] [-Dpassword=...]
 *
 * instead searches a day of the device's recordings (stand-ins set up by Recordings) and plays it from
 * the time (or its first file), printing what RemotePlayBackHelper reported.
 * -Dsetup=<class> names a [Setup] that readies stand-ins and data around the start.
 * type is boolean, int, long, string or cameras; without it true/false are booleans and the rest strings.
 * cameras is "serial:n,..." (channels 1 to n of each device), an ArrayList of SimpleDeviceCameraPair; camera is
 * "serial:n", the one SimpleDeviceCameraPair of channel n.
 * -Dfragment hosts the fragment in a plain FragmentActivity with the extras as its arguments; -Ddevices are the
 * devices the player stand-in plays.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartScreen {

    interface Setup {
        fun prepare(intent: Intent)
        fun started(activity: Activity)
    }

    @Test
    fun start() {
        System.getProperty("remoteplayback")?.let { return remotePlayback(it) }
        val standIn = System.getProperty("standin")?.let { file ->
            val type = object : TypeToken<LinkedHashMap<String, AlarmHostStandIn.Host>>() {}.type
            AlarmHostStandIn(Gson().fromJson(File(file).readText(), type)).also { Axiom2HttpUtil.baseUrl = it.url }
        }
        Axiom2DataManager.getInstance().deviceId = System.getProperty("host")
        Axiom2DataManager.getInstance().userName = System.getProperty("user")
        val fragment = System.getProperty("fragment")
        val cls = if (fragment != null) FragmentActivity::class.java
            else Class.forName(System.getProperty("activity")).asSubclass(Activity::class.java)
        System.getProperty("devices").orEmpty().split(',').filter { ':' in it }
            .forEach { LivePlayer.addDevice(it.substringBefore(':'), it.substringAfter(':').toInt()) }
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        System.getProperty("extras").orEmpty().split(';').filter { it.isNotBlank() }.forEach { putExtra(intent, it) }
        val setup = System.getProperty("setup")?.let { Class.forName(it).getDeclaredConstructor().newInstance() as Setup }
        setup?.prepare(intent)
        val controller = Robolectric.buildActivity(cls, intent).create()
        if (fragment != null) {
            val page = Class.forName(fragment).getDeclaredConstructor().newInstance() as Fragment
            page.arguments = intent.extras
            (controller.get() as FragmentActivity).supportFragmentManager.beginTransaction()
                .add(android.R.id.content, page).commit()
        }
        val activity = controller.start().postCreate(null).resume().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Calls to the loopback servers run on background threads: they get half a second to land.
        repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        // -DidleMs=<n>: let the page run n ms more (e.g. a camera stand-in's decode), then print what it started/toasted.
        System.getProperty("idleMs")?.let { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(it.toLong())) }
        ShadowToast.getTextOfLatestToast()?.let { println("== toast: $it") }
        shadowOf(activity).nextStartedActivity?.let { println("== started: $it ${it.extras}") }
        setup?.started(activity)
        val root = activity.window.decorView
        println("== ${cls.name}")
        printTexts(root)
        val shot = File("target/screens/${fragment?.substringAfterLast('.') ?: cls.simpleName}.png").apply { parentFile.mkdirs() }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${shot.absolutePath}")
        standIn?.close()
    }

    private fun remotePlayback(serial: String) {
        Recordings.setUp()
        val day = (System.getProperty("day") ?: "11").toInt()
        val time = System.getProperty("time")?.split(':')?.let { Recordings.at(day, it[0].toInt(), it[1].toInt()) }
        val m = Recordings.manager(serial, day)
        RemotePlayBackHelper.getInstance().startRemotePlayBackTask(m, System.getProperty("password"), time, null)
        Recordings.idle()
        val search = m.remoteFileSearch
        search.fileList.forEach { println("device file ${it.fileName} ${it.startTime.time} - ${it.stopTime.time}") }
        search.cloudFileList.forEach { println("cloud file ${it.seqId} ${Date(it.startTime)} - ${Date(it.stopTime)}") }
        val words = mapOf(101 to "starting", 103 to "playing", 105 to "play failed", 106 to "nothing left to play",
            112 to "password needed", 211 to "search done (ms)", 212 to "search failed", 213 to "no recording")
        Recordings.reports.forEach { println("reported ${it.what} ${words[it.what]}: arg1=${it.arg1} obj=${it.obj}") }
        m.remotePlayBackFile?.let { println("play ${it.startTime.time} - ${it.stopTime.time} from ${m.playBack.source}") }
        println("state ${m.currentState}")
    }

    private fun putExtra(intent: Intent, spec: String) {
        val (key, value) = spec.split('=', limit = 2)
        val name = key.substringBefore(':')
        when (if (':' in key) key.substringAfter(':') else if (value == "true" || value == "false") "boolean" else "string") {
            "boolean" -> intent.putExtra(name, value.toBoolean())
            "int" -> intent.putExtra(name, value.toInt())
            "long" -> intent.putExtra(name, value.toLong())
            "camera" -> intent.putExtra(name, SimpleDeviceCameraPair(value.substringBefore(':'), value.substringAfter(':').toInt()))
            "cameras" -> intent.putParcelableArrayListExtra(name, ArrayList(value.split(',').flatMap { device ->
                (1..device.substringAfter(':').toInt()).map { SimpleDeviceCameraPair(device.substringBefore(':'), it) }
            }))
            else -> intent.putExtra(name, value)
        }
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}

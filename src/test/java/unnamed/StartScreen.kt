package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import java.io.File

/**
 * The start: shows one Activity of the app in Robolectric, prints its texts and writes a screenshot.
 *
 *   mvn -q test -Dtest=StartScreen -Dactivity=<class> [-Dextras="name[:type]=value;..."]
 *   mvn -q test -Dtest=StartScreen -Dfragment=<class> [-Dextras=...] [-Ddevices="serial:channels,..."]
 *
 * type is boolean, int, long, string or cameras; without it true/false are booleans and the rest strings.
 * cameras is "serial:n,..." (channels 1 to n of each device), an ArrayList of SimpleDeviceCameraPair.
 * -Dfragment hosts the fragment in a plain FragmentActivity with the extras as its arguments; -Ddevices are the
 * devices the player stand-in plays.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartScreen {

    @Test
    fun start() {
        val fragment = System.getProperty("fragment")
        val cls = if (fragment != null) FragmentActivity::class.java
            else Class.forName(System.getProperty("activity")).asSubclass(Activity::class.java)
        System.getProperty("devices").orEmpty().split(',').filter { ':' in it }
            .forEach { LivePlayer.addDevice(it.substringBefore(':'), it.substringAfter(':').toInt()) }
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        System.getProperty("extras").orEmpty().split(';').filter { it.isNotBlank() }.forEach { putExtra(intent, it) }
        val controller = Robolectric.buildActivity(cls, intent).create()
        if (fragment != null) {
            val page = Class.forName(fragment).getDeclaredConstructor().newInstance() as Fragment
            page.arguments = intent.extras
            (controller.get() as FragmentActivity).supportFragmentManager.beginTransaction()
                .add(android.R.id.content, page).commit()
        }
        val activity = controller.start().postCreate(null).resume().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("== ${cls.name}")
        printTexts(root)
        val shot = File("target/screens/${fragment?.substringAfterLast('.') ?: cls.simpleName}.png").apply { parentFile.mkdirs() }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${shot.absolutePath}")
    }

    private fun putExtra(intent: Intent, spec: String) {
        val (key, value) = spec.split('=', limit = 2)
        val name = key.substringBefore(':')
        when (if (':' in key) key.substringAfter(':') else if (value == "true" || value == "false") "boolean" else "string") {
            "boolean" -> intent.putExtra(name, value.toBoolean())
            "int" -> intent.putExtra(name, value.toInt())
            "long" -> intent.putExtra(name, value.toLong())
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

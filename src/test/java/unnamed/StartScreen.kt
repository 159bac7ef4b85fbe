package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
 *
 * type is boolean, int, long or string; without it true/false are booleans and the rest strings.
 * -Dsetup=<class> names an (Intent) -> Unit that sets up stand-ins and extras before the start; background calls
 * get half a second to land.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartScreen {

    @Test
    fun start() {
        val cls = Class.forName(System.getProperty("activity")).asSubclass(Activity::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        System.getProperty("extras").orEmpty().split(';').filter { it.isNotBlank() }.forEach { putExtra(intent, it) }
        System.getProperty("setup")?.let {
            @Suppress("UNCHECKED_CAST")
            (Class.forName(it).getDeclaredConstructor().newInstance() as (Intent) -> Unit)(intent)
        }
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val root = activity.window.decorView
        println("== ${cls.name}")
        printTexts(root)
        val shot = File("target/screens/${cls.simpleName}.png").apply { parentFile.mkdirs() }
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
            else -> intent.putExtra(name, value)
        }
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}

// Stand-in for the Kotlin Android Extensions' synthetic view properties of layout activity_pir_playback (the
// compiler plugin is not in this build): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_pir_playback

import android.app.Activity
import android.view.SurfaceView
import android.widget.ImageView
import android.widget.ProgressBar
import unnamed.R

val Activity.iv_play: ImageView get() = findViewById(R.id.iv_play)!!
val Activity.iv_error: ImageView get() = findViewById(R.id.iv_error)!!
val Activity.surface_view: SurfaceView get() = findViewById(R.id.surface_view)!!
val Activity.progressbar: ProgressBar get() = findViewById(R.id.progressbar)!!

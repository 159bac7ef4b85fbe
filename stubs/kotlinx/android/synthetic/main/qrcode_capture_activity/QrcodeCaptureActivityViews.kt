// Stand-in for the kotlinx.android.synthetic view properties of layout qrcode_capture_activity (Kotlin Android
// Extensions, not served here): each property looks its view up by id.
package kotlinx.android.synthetic.main.qrcode_capture_activity

import android.app.Activity
import android.view.SurfaceView
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.zijunlin.Zxing.Demo.view.ViewfinderView
import unnamed.R

/**
 * Each view is looked up anew on every access, whereas the plugin's synthetic properties cache
 * found views per activity.
 */
val Activity.root_layout: FrameLayout get() = findViewById(R.id.root_layout)
val Activity.title_bar: TitleBar get() = findViewById(R.id.title_bar)
val Activity.preview_view: SurfaceView get() = findViewById(R.id.preview_view)
val Activity.viewfinder_view: ViewfinderView get() = findViewById(R.id.viewfinder_view)
val Activity.flash_switch: CompoundButton get() = findViewById(R.id.flash_switch)
val Activity.gallery_btn: View get() = findViewById(R.id.gallery_btn)
val Activity.tips: TextView get() = findViewById(R.id.tips)
val Activity.detect_tips: TextView get() = findViewById(R.id.detect_tips)
val Activity.tv_add_remote_ctrl: TextView get() = findViewById(R.id.tv_add_remote_ctrl)
val Activity.qr_code_tip: View get() = findViewById(R.id.qr_code_tip)

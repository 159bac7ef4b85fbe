// Stand-in for the Kotlin Android Extensions' synthetic view properties of layout
// activity_external_device_axiom2_component (the compiler plugin is not in this build): each looks its view up by id.
package kotlinx.android.synthetic.main.activity_external_device_axiom2_component

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.sdk.widget.TitleBar
import unnamed.R

val Activity.title_bar: TitleBar get() = findViewById(R.id.title_bar)!!
val Activity.settingRv: RecyclerView get() = findViewById(R.id.settingRv)!!

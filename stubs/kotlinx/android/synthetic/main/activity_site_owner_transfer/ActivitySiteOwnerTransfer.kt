// Stand-in for the Kotlin Android Extensions' synthetic view properties (kotlinx.android.synthetic, not served
// here) of layout activity_site_owner_transfer: each looks up its view by id.
package kotlinx.android.synthetic.main.activity_site_owner_transfer

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshListView
import com.hikvision.hikconnect.sdk.widget.TitleBar
import unnamed.R

/**
 * Each property calls findViewById on every access, with no cache, whereas the Kotlin Android
 * Extensions' synthetic properties keep views already found in a per-activity cache.
 */
val Activity.title_bar: TitleBar get() = findViewById(R.id.title_bar)
val Activity.siteIdCopyIv: ImageView get() = findViewById(R.id.siteIdCopyIv)
val Activity.rejectTv: TextView get() = findViewById(R.id.rejectTv)
val Activity.agreeTv: TextView get() = findViewById(R.id.agreeTv)
val Activity.phoneTv: TextView get() = findViewById(R.id.phoneTv)
val Activity.allPermissionCb: CheckBox get() = findViewById(R.id.allPermissionCb)
val Activity.loadingFailLl: LinearLayout get() = findViewById(R.id.loadingFailLl)
val Activity.devicePlv: PullToRefreshListView get() = findViewById(R.id.devicePlv)
val Activity.originatorLl: LinearLayout get() = findViewById(R.id.originatorLl)
val Activity.originatorTv: TextView get() = findViewById(R.id.originatorTv)
val Activity.developerUserNameTv: TextView get() = findViewById(R.id.developerUserNameTv)
val Activity.siteIdTv: TextView get() = findViewById(R.id.siteIdTv)
val Activity.emailAddressTv: TextView get() = findViewById(R.id.emailAddressTv)
val Activity.emailLl: LinearLayout get() = findViewById(R.id.emailLl)
val Activity.phoneLl: LinearLayout get() = findViewById(R.id.phoneLl)
val Activity.siteTv: TextView get() = findViewById(R.id.siteTv)
val Activity.agreementLl: LinearLayout get() = findViewById(R.id.agreementLl)
val Activity.agreementTv: TextView get() = findViewById(R.id.agreementTv)
val Activity.agreementCb: CheckBox get() = findViewById(R.id.agreementCb)

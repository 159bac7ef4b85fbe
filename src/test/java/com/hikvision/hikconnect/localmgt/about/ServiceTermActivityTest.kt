/*
 * Starts ServiceTermActivity with and without the EXTRA_FLAG boolean. It checks which title it
 * shows and which URL its WebView loads, and that the close button finishes it.
 */
package com.hikvision.hikconnect.localmgt.about

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.R
import unnamed.WebUrls
import android.webkit.WebView

@RunWith(RobolectricTestRunner::class)
class ServiceTermActivityTest {

    /**
     * A null flag leaves the extra out entirely, giving the default case.
     */
    private fun start(flag: Boolean?): ServiceTermActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ServiceTermActivity::class.java)
        flag?.let { intent.putExtra("com.hikvision.hikconnect.EXTRA_FLAG", it) }
        return Robolectric.buildActivity(ServiceTermActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsServiceTermsByDefaultAndPrivacyStatementOnFalse() {
        // Without the extra, the page shows the service terms with JavaScript enabled; false
        // switches it to the privacy statement.
        val terms = start(null)
        val webView = terms.findViewById<WebView>(R.id.provisiont_wv)
        assertEquals(terms.getString(R.string.hc_public_servic_item_text), terms.findViewById<TextView>(R.id.register_tv).text)
        assertEquals(WebUrls.serviceTermsUrl, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)

        val privacy = start(false)
        assertEquals(privacy.getString(R.string.about_page_privacy_statement), privacy.findViewById<TextView>(R.id.register_tv).text)
        assertEquals(WebUrls.privacyStatementUrl, shadowOf(privacy.findViewById<WebView>(R.id.provisiont_wv)).lastLoadedUrl)
    }

    @Test
    fun closeButtonFinishes() {
        // Any flag value works here, since only the close behaviour is checked.
        val activity = start(true)
        activity.findViewById<android.view.View>(R.id.close_btn).performClick()
        assertTrue(activity.isFinishing)
    }
}

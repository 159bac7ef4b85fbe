/*
 * Runs the camera scanner only while the page is resumed. onResume builds a main-thread handler
 * and starts the shared controller with it, and onPause stops the controller, then clears and
 * drops that handler. A decode-success message hands its text to the subclass's handleDecode. A
 * restart message calls restartScan, which shows the finder again and asks the controller for
 * another decode. Subclasses supply the preview and finder views.
 */
package com.hikvision.hikconnect.add.qrcode.activity

import android.Manifest
import android.app.FragmentManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.widget.Toast
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.zijunlin.Zxing.Demo.view.ViewfinderView
import unnamed.QrCameraController
import unnamed.R

/**
 * 扫码页面基类: 页面可见时打开相机扫码, 识别出的文本交给 handleDecode
 */
abstract class BaseQrCodeActivity : BaseActivity() {

    /** Handles the scan messages: R.id.decode_succeeded (obj = text) and R.id.restart_preview. */
    protected var captureHandler: Handler? = null

    abstract fun getPreviewView(): SurfaceView

    abstract fun getViewfinderView(): ViewfinderView

    abstract fun handleDecode(s: String?)

    open fun isNeedRequestPermission(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isNeedRequestPermission()) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 0)
        }
    }

    override fun onResume() {
        super.onResume()
        val handler = Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                R.id.decode_succeeded -> handleDecode(msg.obj as String?)
                R.id.restart_preview -> restartScan()
            }
            // Returning true marks every message handled; other what values are ignored.
            true
        }
        captureHandler = handler
        QrCameraController.getInstance().start(handler)
    }

    override fun onPause() {
        super.onPause()
        QrCameraController.getInstance().stop()
        // Pending results are dropped, so none reaches a paused page.
        captureHandler?.removeCallbacksAndMessages(null)
        captureHandler = null
    }

    /** Scans again: the finder shows and the next frame is decoded. */
    fun restartScan() {
        getViewfinderView().visibility = View.VISIBLE
        QrCameraController.getInstance().startDecode()
    }

    fun showToast(resId: Int, errorCode: Int) {
        Toast.makeText(this, getString(resId) + " (" + errorCode + ")", Toast.LENGTH_SHORT).show()
    }

    /**
     * E.g. a 600 dp smallest width counts as a pad, and a 411 dp phone does not.
     */
    fun isPad(): Boolean = resources.configuration.smallestScreenWidthDp >= 600

    @Suppress("DEPRECATION")
    fun getSupportFragmentManager(): FragmentManager = fragmentManager
}

package unnamed

import android.os.Handler
import com.zijunlin.Zxing.Demo.camera.CameraManager
import org.greenrobot.eventbus.EventBus

/**
 * 扫码相机控制: 打开/关闭相机, 闪光灯, 逐帧识别; 预览大小按容器高度算出后以 PreviewSizeEvent 发出
 */
class QrCameraController private constructor() {
    private var handler: Handler? = null

    /** Opens the camera and starts decoding; results go to handler as R.id.decode_succeeded. */
    fun start(handler: Handler) {
        this.handler = handler
        CameraManager.get().open()
        postPreviewSize()
        startDecode()
    }

    fun stop() {
        handler = null
        CameraManager.get().close()
    }

    fun startDecode() {
        val h = handler ?: return
        CameraManager.get().requestDecode(h, R.id.decode_succeeded)
    }

    fun openLight() {
        CameraManager.get().setTorch(true)
    }

    fun closeLight() {
        CameraManager.get().setTorch(false)
    }

    /**
     * The page is portrait and camera frames are landscape, so the preview fills the container's height and its
     * width keeps the frame's aspect ratio.
     */
    private fun postPreviewSize() {
        val camera = CameraManager.get()
        if (!camera.isOpen) {
            return
        }
        val width = containerHeight * camera.previewHeight / camera.previewWidth
        EventBus.getDefault().post(PreviewSizeEvent(width, containerHeight))
    }

    companion object {
        private val instance = QrCameraController()
        private var containerHeight = 0

        @JvmStatic
        fun getInstance(): QrCameraController = instance

        @JvmStatic
        fun setContainerHeight(height: Int) {
            if (height != containerHeight) {
                containerHeight = height
                instance.postPreviewSize()
            }
        }
    }
}

package unnamed

/**
 * 扫码预览大小
 */
class PreviewSizeEvent(val width: Int, val height: Int)

package unnamed

/**
 * 收藏夹: a named collection of channels.
 */
class CollectionItem(private val name: String?, private val channels: List<CameraInfo>) {
    fun name() = name

    fun channelList() = channels
}

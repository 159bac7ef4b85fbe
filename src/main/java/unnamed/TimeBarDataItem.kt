package unnamed

import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import java.util.Calendar

/**
 * 时间条回放项: a camera's recordings played from the time of the calendar.
 */
class TimeBarDataItem(override val camera: DeviceCameraItem, var calendar: Calendar) : PlaybackSource(camera) {
    override val playTime: Long
        get() = calendar.timeInMillis
}

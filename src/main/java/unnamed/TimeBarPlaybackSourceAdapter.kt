package unnamed

import android.content.Context

/**
 * The windows of the time-bar playback page.
 */
class TimeBarPlaybackSourceAdapter(context: Context) : PlaySourceAdapter(context)

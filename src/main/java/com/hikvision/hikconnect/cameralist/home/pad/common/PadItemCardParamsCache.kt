package com.hikvision.hikconnect.cameralist.home.pad.common

/**
 * Pixel size of a pad card's picture, set by the dashboard when it lays its cards out.
 */
class PadItemCardParamsCache private constructor() {
    var width = 0
    var height = 0

    companion object {
        private val instance = PadItemCardParamsCache()

        @JvmStatic
        fun getInstance() = instance
    }
}

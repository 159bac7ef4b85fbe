package com.hikvision.hikconnect.playui.base.page

import androidx.fragment.app.Fragment

/**
 * 播放页面: the base of the play pages.
 */
abstract class PlayFragment : Fragment()

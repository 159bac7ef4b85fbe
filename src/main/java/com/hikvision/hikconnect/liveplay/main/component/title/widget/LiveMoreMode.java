/*
 * Enumerates the entries of the live view's "more" popup, each pairing a title string with a
 * selector drawable resource.
 */
package com.hikvision.hikconnect.liveplay.main.component.title.widget;

import unnamed.R;

/**
 * 选择更多弹出狂选项模型
 */
public enum  LiveMoreMode {
    PLAYBACK(R.string.live_playback, R.drawable.common_title_playback_selector),
    DEVICE_SHARE(R.string.live_share, R.drawable.live_share_selector),
    DEVICE_SETTING(R.string.setting, R.drawable.live_setup_selector),
    DEVICE_FAVOURITE(R.string.live_add_favourite, R.drawable.live_favourite_selector),
    INSTRUCTION(R.string.live_instruction, R.drawable.live_instruction_selector);

    public int selectorRes;//selector res id
    public int titleRes;//title res id

    /**
     * The constructor takes the title first and the selector second, the reverse of the field
     * order, so new entries must pass the string resource first.
     */
    LiveMoreMode(int titleRes, int selectorRes) {
        this.selectorRes = selectorRes;
        this.titleRes = titleRes;
    }
}

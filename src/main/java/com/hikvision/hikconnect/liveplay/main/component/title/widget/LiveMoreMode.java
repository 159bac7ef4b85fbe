package com.hikvision.hikconnect.liveplay.main.component.title.widget;

import unnamed.LiveResourceIds;

/**
 * 选择更多弹出狂选项模型
 */
public enum  LiveMoreMode {
    /**
     * Each constant passes its title string first, then its selector drawable, matching the
     * constructor's parameter order.
     */
    PLAYBACK(LiveResourceIds.string.live_playback, LiveResourceIds.drawable.common_title_playback_selector),
    DEVICE_SHARE(LiveResourceIds.string.live_share, LiveResourceIds.drawable.live_share_selector),
    DEVICE_SETTING(LiveResourceIds.string.setting, LiveResourceIds.drawable.live_setup_selector),
    DEVICE_FAVOURITE(LiveResourceIds.string.live_add_favourite, LiveResourceIds.drawable.live_favourite_selector),
    INSTRUCTION(LiveResourceIds.string.live_instruction, LiveResourceIds.drawable.live_instruction_selector);

    public int selectorRes;//selector res id
    public int titleRes;//title res id

    /**
     * Parameters run title then selector, the reverse of the field declarations above.
     */
    LiveMoreMode(int titleRes, int selectorRes) {
        this.selectorRes = selectorRes;
        this.titleRes = titleRes;
    }
}

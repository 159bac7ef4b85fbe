package com.hikvision.hikconnect.liveplay.common

/**
 * View组装key
 *
 */
enum class ComponentKey {

    /**
     * 报警
     */
    ALARM,

    /**
     * 截图
     */
    CAPTURE,

    /**
     * 鱼眼
     */
    FISHEYE,

    /**
     * 对讲
     */
    INTERCOM,

    /**
     * 流量
     */
    LIMIT,

    /**
     * 布撤控
     */
    LOCK,

    /**
     * 镜像
     */
    MIRROR,

    /**
     * 翻页
     */
    PAGINATION,

    /**
     * 云台控制
     */
    PTZ,

    /**
     * 清晰度
     */
    QUALITY,

    /**
     * 录像
     */
    RECORD,

    /**
     * 恢复默认大小
     */
    RECOVERY,

    /**
     * 采样率
     */
    SAMPLE,

    /**
     * 声音
     */
    SOUND,

    /**
     * 码流统计(绿色车速)
     */
    TRAFFIC,

    /**
     * 电子放大
     */
    ZOOM,

    /**
     * 播放按钮(正中间大播放按钮)
     */
    PLAY_BUTTON,

    /**
     * 播放全部按钮
     */
    PLAY_ALL_BUTTON,

    /**
     * 窗口左上角标题View
     */
    TITLE,

    /**
     * 窗口左上角操作View(流量)
     */
    WINDOW_MODE,

    /**
     * 全屏取消按钮
     */
    FULLSCREEN,

    /**
     * 门铃页面窗口左上角标题View
     */
    RING_TITLE,

    /**
     * 门铃页面窗口左上角操作
     */
    RING_OPERATE,

    /**
     * 门铃前未播放时的默认视图
     */
    RING_PLAY_BUTTON,

    /**
     * 接听
     */
    ANSWER_BUTTON,

    /**
     * 静音
     */
    MICROPHONE_BUTTON,

    /**
     * 挂断
     */
    HANGUP_BUTTON,

    /**
     * 拒绝
     */
    REFUSE_BUTTON,

    /**
     * 缩小全屏
     */
    REDUCE_FULLSCREEN,

    /**
     * 门铃统计次数 两个层级
     */
    RING_COUNT,

    /**
     * 门铃页面在播放时的Mask层
     */
    RING_MASK,

    /**
     * 入口播放 小播放按钮
     */
    ENTRANCE_PLAY,

    /**
     * 入口截图
     */
    ENTRANCE_CAPTURE,

    /**
     * 入口对讲
     */
    ENTRANCE_INTERCOM,

    /**
     * 入口下面控制栏
     */
    ENTRANCE_OPERATE_BAR,

    /**
     * 灯光控制按钮
     */
    LIGHT,

    /**
     * 画面品质评价
     */
    EVALUATE,

    /**
     * 主动防御
     */
    ACTIVE_DEFENSE,

    /**
     * 固定窗口比例
     */
    FIX_RATIO;
}

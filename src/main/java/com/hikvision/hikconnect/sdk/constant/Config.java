package com.hikvision.hikconnect.sdk.constant;

/**
 * 定制版本的开关
 */
public class Config {
    /**
     * 隐藏品牌信息 (安全认证与版权)
     */
    public static boolean hideBrandInfo = false;
    /**
     * 隐藏版本更新
     */
    public static boolean hideVersionUpdate = false;
}

package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能开关
 */
public class FeatureFlags {
    /**
     * 使用数据目录下 logo/logo.png 作为关于页的 LOGO
     */
    public static final AtomicBoolean logoFlag = new AtomicBoolean(false);
}

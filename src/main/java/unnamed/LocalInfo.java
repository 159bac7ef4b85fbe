package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用的本地信息: 上下文、版本名、数据目录和新版本标记; MainApplication 启动时建立。
 */
public class LocalInfo {
    private static LocalInfo instance;

    public Context context;
    public String versionName;
    public String dataDir;
    /**
     * 服务器上有新版本
     */
    public boolean newVersion;

    private LocalInfo(Context context) {
        this.context = context;
        this.dataDir = context.getApplicationInfo().dataDir;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
    }

    public static void init(Context context) {
        instance = new LocalInfo(context.getApplicationContext());
    }

    /**
     * Null until init has run.
     */
    public static LocalInfo getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public boolean hasNewVersion() {
        return newVersion;
    }
}

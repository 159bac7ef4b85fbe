package unnamed;

import android.content.Context;

/**
 * 应用运行信息
 */
public class LocalInfo {
    private static LocalInfo instance;

    public Context context;

    public static void init(Context context) {
        instance = new LocalInfo();
        instance.context = context.getApplicationContext();
    }

    public static LocalInfo getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public boolean isLogin() {
        return LoginStateManager.hasLoggedIn();
    }
}

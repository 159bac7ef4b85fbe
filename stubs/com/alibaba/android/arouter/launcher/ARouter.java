// Stand-in for ARouter (com.alibaba.android.arouter, not served here): the app registers its pages and providers at
// start; build(path) makes a navigation request, navigation(type) hands out the registered provider.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();

    private final Map<String, Class<?>> routes = new HashMap<>();
    private final Map<Class<?>, Class<? extends IProvider>> providers = new HashMap<>();
    private final Map<Class<?>, IProvider> instances = new HashMap<>();
    private Context context;

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        INSTANCE.context = application;
        INSTANCE.instances.clear();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Registers an Activity under the path of its @Route.
     */
    public void register(Class<?> page) {
        routes.put(page.getAnnotation(Route.class).path(), page);
    }

    public <T extends IProvider> void register(Class<T> type, Class<? extends T> implementation) {
        providers.put(type, implementation);
    }

    public Class<?> getRoute(String path) {
        return routes.get(path);
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * The registered provider of the type, created and initialised once; null when none is registered.
     */
    public synchronized <T> T navigation(Class<? extends T> type) {
        IProvider provider = instances.get(type);
        Class<? extends IProvider> implementation = providers.get(type);
        if (provider == null && implementation != null) {
            try {
                provider = implementation.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            provider.init(context);
            instances.put(type, provider);
        }
        return (T) provider;
    }
}

// Stand-in for the host's router library: providers and pages by path. A class is registered by
// its @Provider or @Route path; a provider object can also be registered under a path directly.
package com.torbedor.router.api;

import com.torbedor.router.annotation.Provider;
import com.torbedor.router.annotation.Route;

import java.util.HashMap;
import java.util.Map;

public class Router {
    private static final Router INSTANCE = new Router();
    private final Map<String, Object> providers = new HashMap<>();
    private final Map<String, Class<?>> routes = new HashMap<>();

    public static Router getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Class<?> clazz) throws ReflectiveOperationException {
        Provider provider = clazz.getAnnotation(Provider.class);
        if (provider != null) {
            providers.put(provider.path(), clazz.getDeclaredConstructor().newInstance());
        }
        Route route = clazz.getAnnotation(Route.class);
        if (route != null) {
            routes.put(route.path(), clazz);
        }
    }

    public synchronized void addProvider(String path, Object provider) {
        providers.put(path, provider);
    }

    public synchronized Object getProvider(String path) {
        return providers.get(path);
    }

    public synchronized Object build(String path) throws ReflectiveOperationException {
        Class<?> page = routes.get(path);
        return page == null ? null : page.getDeclaredConstructor().newInstance();
    }
}

package com.torbedor.modulep.router;

import com.torbedor.router.api.Router;

/**
 * Asks the host's router for a provider on behalf of the plug-in named pluginName.
 */
public class PluginRouterClient {

    public static Object getProvider(String pluginName, String path) {
        return Router.getInstance().getProvider(path);
    }
}

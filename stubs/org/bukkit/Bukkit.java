// Stand-in for the Bukkit API: the one server of this JVM.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    /**
     * Bukkit leaves this null until setServer is called.
     */
    private static final Server server = new Server();
    private static final PluginManager pluginManager = new PluginManager();

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static Logger getLogger() {
        return Logger.getLogger("Server");
    }
}

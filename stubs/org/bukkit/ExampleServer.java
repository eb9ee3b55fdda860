// Stand-in for a Minecraft server: loads the plugin and plays a player's actions through it.
package org.bukkit;

import java.io.File;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ExampleServer {
    public static void main(String[] args) {
        PluginManager manager = Bukkit.getPluginManager();
        JavaPlugin plugin = manager.loadPlugin(new File("plugins"));
        manager.enablePlugin(plugin);
        manager.disablePlugin(plugin);
    }
}

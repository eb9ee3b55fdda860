package fr.lorreto.bindingEnchant;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingRecipe;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BindingEnchantMainTest {
    private final PluginManager manager = Bukkit.getPluginManager();
    @TempDir
    File plugins;
    private BindingEnchantMain plugin;

    /** Loads and enables the plugin as the server does, on the given config.yml lines or the default file. */
    private BindingEnchantMain enable(String... configLines) throws IOException {
        if (configLines.length > 0) {
            File dataFolder = new File(plugins, "BindingEnchant");
            dataFolder.mkdirs();
            Files.write(new File(dataFolder, "config.yml").toPath(), Arrays.asList(configLines));
        }
        plugin = (BindingEnchantMain) manager.loadPlugin(plugins);
        manager.enablePlugin(plugin);
        return plugin;
    }

    @AfterEach
    void disable() {
        if (plugin != null)
            manager.disablePlugin(plugin);
    }

    private static List<SmithingRecipe> recipes() {
        List<SmithingRecipe> recipes = new ArrayList<>();
        Bukkit.getServer().recipeIterator().forEachRemaining(recipes::add);
        return recipes;
    }

    @Test
    void enableWritesDefaultConfigAndRegistersEnchantRecipesAndListeners() throws IOException {
        enable();
        assertTrue(new File(plugin.getDataFolder(), "config.yml").exists());
        assertEquals(6, plugin.config.bindingApplicableItems.size());
        assertSame(plugin.bindingEnchant, Enchantment.getByKey(new NamespacedKey(plugin, "binding")));
        assertEquals("bindingenchant:binding", plugin.bindingEnchant.getKey().toString());
        for (Material material : plugin.config.bindingApplicableItems)
            assertTrue(recipes().stream().anyMatch(r -> r.getKey().toString().equals("bindingenchant:binding_enchant_" + material.name().toLowerCase())));

        ItemStack bound = plugin.bindingEnchant.incLevel(new ItemStack(Material.DIAMOND_SWORD));
        Inventory grindstone = new Inventory(InventoryType.GRINDSTONE, 3);
        grindstone.setItem(2, bound.clone());
        manager.callEvent(new InventoryEvent(grindstone));
        List<ItemStack> drops = new ArrayList<>(Collections.singletonList(bound));
        Player player = new Player();
        player.getInventory().setItem(0, bound);
        manager.callEvent(new PlayerDeathEvent(player, drops));
        assertFalse(grindstone.getItem(2).containsEnchantment(plugin.bindingEnchant), "main listener");
        assertTrue(drops.isEmpty(), "enchantment listener");
    }

    @Test
    void enableReadsWrittenConfigKeepingDefaultsForUnknownNames() throws IOException {
        enable("enchant_color: NOT_A_COLOUR", "level_display_mode: roman",
                "aplicable_items: [DIAMOND_SWORD, diamond_axe, NOT_AN_ITEM]");
        assertEquals(ChatColor.AQUA, plugin.config.enchantColor);
        assertEquals(BindingEnchant.LevelDisplayModes.ROMAN, plugin.config.levelDisplayMode);
        assertEquals(Collections.singletonList(Material.DIAMOND_SWORD), plugin.config.bindingApplicableItems);
        assertTrue(recipes().stream().noneMatch(r -> r.getBase().test(new ItemStack(Material.DIAMOND_AXE))));
    }

    @Test
    void disableUnregistersTheEnchantSoItCanBeRegisteredAgain() throws IOException {
        enable();
        NamespacedKey key = plugin.bindingEnchant.getKey();
        manager.disablePlugin(plugin);
        assertNull(Enchantment.getByKey(key));
        manager.enablePlugin(plugin);
        assertSame(plugin.bindingEnchant, Enchantment.getByKey(key));
    }
}

/*
 * Reads the plugin's configuration into public fields, each starting from a built-in default that
 * is kept when its key is absent. For the enum-typed values the default is also kept when the text
 * names no constant. Enum names are upper-cased before lookup, so "aqua" and "AQUA" both give
 * ChatColor.AQUA. Other classes read these fields after construction through the plugin's shared
 * config instance.
 */
package fr.lorreto.bindingEnchant;

import com.google.common.base.Enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

public class BindingConfig {

    public String enchantDisplayname = "Binding";
    public ChatColor enchantColor = ChatColor.AQUA;
    public boolean consumableLevels = false;
    public int maxLevel = 3;
    public Material receipeMaterial = Material.TOTEM_OF_UNDYING;
    public String enchantLevelSymbol = "웃";
    public BindingEnchant.LevelDisplayModes levelDisplayMode = BindingEnchant.LevelDisplayModes.SYMBOLS;
    public List<Material> bindingApplicableItems;

    public BindingConfig(FileConfiguration config) {
        enchantDisplayname = config.getString("enchant_displayname", enchantDisplayname);
        enchantColor = Enums.getIfPresent(ChatColor.class, config.getString("enchant_color", enchantColor.toString()).toUpperCase()).or(enchantColor);
        // Read under the key consulmable_enchant_levels exactly as spelled. When true, levels are
        // shown in lore and can stack up to maxLevel.
        consumableLevels = config.getBoolean("consulmable_enchant_levels", consumableLevels);
        maxLevel = config.getInt("max_enchant_level", maxLevel);
        levelDisplayMode = Enums.getIfPresent(BindingEnchant.LevelDisplayModes.class, config.getString("level_display_mode", levelDisplayMode.toString()).toUpperCase()).or(levelDisplayMode);
        enchantLevelSymbol = config.getString("enchant_levels_symbol", enchantLevelSymbol);
        receipeMaterial = Enums.getIfPresent(Material.class, Objects.requireNonNull(config.getString("receipe_material", receipeMaterial.toString()).toUpperCase())).or(receipeMaterial);
        // Each entry is matched case-sensitively with Material.valueOf, unlike the upper-cased
        // enum lookups above. Unknown names are logged and dropped, so ["DIAMOND_SWORD", "foo"]
        // gives [DIAMOND_SWORD]. An absent key gives an empty list.
        bindingApplicableItems = config.getList("aplicable_items", new ArrayList<>()).stream().map(str -> {
            try {
                return Material.valueOf((String) str);
            } catch (IllegalArgumentException e) {
                BindingEnchantMain.plugin.getLogger().info("Unable to find material with name : " + str);
                return null;
            }
        }).filter(Objects::nonNull).collect(Collectors.toList());
        BindingEnchantMain.plugin.getLogger().info("Applicables items are : " + bindingApplicableItems.toString());
    }
}

/*
 * Drives the plugin end to end through the stub PluginManager: each test may write a config.yml
 * into a temporary plugins folder, then loads and enables the plugin. It then fires smithing,
 * anvil, death, respawn or inventory-click events and checks the enchantment levels and lore the
 * listeners leave on items. The helpers build the inventory each event needs and return whatever
 * result the listeners set. Enchantments, listeners and recipes sit in static registries that
 * every test shares. So enable must run before any helper that uses plugin.bindingEnchant, and
 * disable runs after each test to drop the enchant and its listeners.
 */
package fr.lorreto.bindingEnchant;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BindingEnchantMainTest {
    /**
     * Config line that makes the diamond sword the only applicable item, so a test involves just
     * one recipe.
     */
    private static final String ITEMS = "aplicable_items: [DIAMOND_SWORD]";
    private static final Material TOTEM = Material.TOTEM_OF_UNDYING;
    /**
     * The JVM-wide manager, so its listener map outlives each test instance.
     */
    private final PluginManager manager = Bukkit.getPluginManager();
    /**
     * A fresh folder per test, so one test's config.yml never reaches the next.
     */
    @TempDir
    File plugins;
    private BindingEnchantMain plugin;

    /**
     * Without lines no file is written and the plugin creates its default config. With lines the
     * file must be in place before loadPlugin, under the data folder named after the plugin.
     */
    private void enable(String... configLines) throws IOException {
        if (configLines.length > 0) {
            File dataFolder = new File(plugins, "BindingEnchant");
            dataFolder.mkdirs();
            Files.write(new File(dataFolder, "config.yml").toPath(), Arrays.asList(configLines));
        }
        plugin = (BindingEnchantMain) manager.loadPlugin(plugins);
        manager.enablePlugin(plugin);
    }

    /**
     * Level 0 stands for an item without binding throughout these tests. For example, sword(0)
     * smiths to level 1 and stays in the death drops.
     */
    private ItemStack sword(int bindingLevel) {
        return plugin.bindingEnchant.applyOnItem(new ItemStack(Material.DIAMOND_SWORD), bindingLevel);
    }

    /**
     * The plugin is null when enable never ran or failed. Skipping disable there avoids a
     * NullPointerException.
     */
    @AfterEach
    void disable() {
        if (plugin != null)
            manager.disablePlugin(plugin);
    }

    /**
     * Copies the shared iterator into a list, so callers can stream it as often as they like.
     */
    private static List<SmithingRecipe> recipes() {
        List<SmithingRecipe> recipes = new ArrayList<>();
        Bukkit.getServer().recipeIterator().forEachRemaining(recipes::add);
        return recipes;
    }

    /**
     * Slot 0 holds the base and slot 1 the addition. vanillaResult is what the server would offer,
     * and the returned value is what the listeners left, where null means no result.
     */
    private ItemStack smith(ItemStack base, Material addition, ItemStack vanillaResult) {
        Inventory smithing = new Inventory(InventoryType.SMITHING, 3);
        smithing.setItem(0, base);
        smithing.setItem(1, new ItemStack(addition));
        PrepareSmithingEvent event = new PrepareSmithingEvent(smithing, vanillaResult);
        manager.callEvent(event);
        return event.getResult();
    }

    /**
     * The cost is preset to 5 so tests can see whether the plugin changes it. The event is
     * returned so the result and the cost can both be checked.
     */
    private PrepareAnvilEvent anvil(ItemStack left, ItemStack right, ItemStack vanillaResult) {
        AnvilInventory anvil = new AnvilInventory();
        anvil.setRepairCost(5);
        anvil.setItem(0, left);
        anvil.setItem(1, right);
        PrepareAnvilEvent event = new PrepareAnvilEvent(anvil, vanillaResult);
        manager.callEvent(event);
        return event;
    }

    /**
     * Slot 2 is the output slot. The item left there after the click is the listener's outcome.
     */
    private ItemStack grind(InventoryType type, ItemStack item) {
        Inventory inventory = new Inventory(type, 3);
        inventory.setItem(2, item);
        manager.callEvent(new InventoryClickEvent(inventory));
        return inventory.getItem(2);
    }

    @Test
    void enableWritesDefaultConfigAndRegistersEnchantAndRecipes() throws IOException {
        enable();
        assertTrue(new File(plugins, "BindingEnchant/config.yml").exists());
        assertEquals(6, plugin.config.bindingApplicableItems.size());
        assertSame(plugin.bindingEnchant, Enchantment.getByKey(new NamespacedKey(plugin, "binding")));
        // The key comes from the lowercased plugin name and material. For example, DIAMOND_SWORD
        // gives bindingenchant:binding_enchant_diamond_sword.
        for (Material material : plugin.config.bindingApplicableItems)
            assertTrue(recipes().stream().anyMatch(r -> r.getKey().toString().equals("bindingenchant:binding_enchant_" + material.name().toLowerCase())));
    }

    @Test
    void enableReadsWrittenConfigKeepingDefaultsForUnknownNames() throws IOException {
        // The unknown colour falls back to AQUA, and lowercase "roman" still gives ROMAN. In the
        // item list, both "diamond_axe" and NOT_AN_ITEM are dropped, leaving only DIAMOND_SWORD.
        enable("enchant_color: NOT_A_COLOUR", "level_display_mode: roman",
                "aplicable_items: [DIAMOND_SWORD, diamond_axe, NOT_AN_ITEM]");
        assertEquals(ChatColor.AQUA, plugin.config.enchantColor);
        assertEquals(BindingEnchant.LevelDisplayModes.ROMAN, plugin.config.levelDisplayMode);
        assertEquals(Collections.singletonList(Material.DIAMOND_SWORD), plugin.config.bindingApplicableItems);
        // No recipe accepts a diamond axe, so the dropped name produced no recipe.
        assertTrue(recipes().stream().noneMatch(r -> r.getBase().test(new ItemStack(Material.DIAMOND_AXE))));
    }

    @Test
    void disableUnregistersTheEnchantSoItCanBeRegisteredAgain() throws IOException {
        enable();
        NamespacedKey key = plugin.bindingEnchant.getKey();
        // Re-enabling the same instance would make the registry throw "already registered" if
        // disable had left the enchant in it.
        manager.disablePlugin(plugin);
        assertNull(Enchantment.getByKey(key));
        manager.enablePlugin(plugin);
        assertSame(plugin.bindingEnchant, Enchantment.getByKey(key));
    }

    @Test
    void smithingAddsOneLevelUpToTheMaximum() throws IOException {
        enable("consulmable_enchant_levels: true", "max_enchant_level: 3", "level_display_mode: ROMAN", ITEMS);
        ItemStack item = sword(0);
        String[] levels = {"I", "II", "III"};
        for (int level = 1; level <= 3; level++) {
            // Each totem raises the level by one: 0 to 1, 1 to 2, 2 to 3. The lore reads
            // "§bBinding I" and so on, where §b is AQUA.
            item = smith(item, TOTEM, null);
            assertEquals(level, item.getEnchantments().get(plugin.bindingEnchant));
            assertEquals(Collections.singletonList("§bBinding " + levels[level - 1]), item.getItemMeta().getLore());
        }
        // At level 3, the maximum, the plugin clears the result to null.
        assertNull(smith(item, TOTEM, null));
        ItemStack vanillaResult = new ItemStack(Material.NETHERITE_SWORD);
        // With a non-totem addition the plugin returns the vanilla result object unchanged.
        assertSame(vanillaResult, smith(sword(0), Material.DIAMOND_AXE, vanillaResult));
    }

    @Test
    void recipeRefusesMaxedOrInapplicableBaseAndWithoutConsumableLevelsTheMaximumIsOne() throws IOException {
        // Consumable levels are off here, so one smithing pass reaches the cap and the lore
        // carries no level text.
        enable(ITEMS);
        SmithingRecipe recipe = recipes().stream().filter(r -> r.getKey().toString().equals("bindingenchant:binding_enchant_diamond_sword")).findFirst().get();
        ItemStack item = sword(0);
        // The base accepts an unbound sword but not one already at level 1, nor a netherite sword,
        // which is not in the list.
        assertTrue(recipe.getBase().test(item));
        item = smith(item, TOTEM, null);
        assertEquals(Collections.singletonList("§bBinding"), item.getItemMeta().getLore());
        assertFalse(recipe.getBase().test(item));
        assertNull(smith(item, TOTEM, null));
        assertFalse(recipe.getBase().test(new ItemStack(Material.NETHERITE_SWORD)));
    }

    @Test
    void anvilAddsBothLevelsCappedAtTheMaximum() throws IOException {
        enable("consulmable_enchant_levels: true", "enchant_levels_symbol: '*'", ITEMS);
        ItemStack left = sword(2);
        // Two level-2 swords add up to 4, which is capped to 3. With the '*' symbol the lore gives
        // one "* " per level, so "* * * ".
        PrepareAnvilEvent event = anvil(left, left.clone(), null);
        assertEquals(3, event.getResult().getEnchantments().get(plugin.bindingEnchant));
        assertEquals(Collections.singletonList("§bBinding * * * "), event.getResult().getItemMeta().getLore());
        // The preset cost of 5 comes back as 7.
        assertEquals(7, event.getInventory().getRepairCost());
    }

    @Test
    void anvilRefusesLeftItemAboveTheMaximumAndLeavesInapplicableItems() throws IOException {
        enable("consulmable_enchant_levels: true", "max_enchant_level: 1", ITEMS);
        ItemStack vanillaResult = sword(0);
        // The left item's level 2 is above the maximum of 1, so the vanilla result is replaced by
        // null.
        assertNull(anvil(sword(2), sword(0), vanillaResult).getResult());
        ItemStack axe = new ItemStack(Material.NETHERITE_AXE);
        // An axe is not applicable, so both the vanilla result and the cost of 5 are left alone.
        PrepareAnvilEvent event = anvil(axe, axe.clone(), vanillaResult);
        assertSame(vanillaResult, event.getResult());
        assertEquals(5, event.getInventory().getRepairCost());
    }

    @Test
    void boundItemIsKeptThroughDeathAndComesBackToItsSlot() throws IOException {
        enable(ITEMS);
        Player player = new Player(UUID.randomUUID());
        ItemStack plain = sword(0);
        ItemStack bound = sword(1);
        player.getInventory().setItem(2, plain);
        player.getInventory().setItem(5, bound);
        List<ItemStack> drops = new ArrayList<>(Arrays.asList(plain, bound));
        // Death removes only the bound sword from drops. The plain one still drops.
        manager.callEvent(new PlayerDeathEvent(player, drops));
        assertEquals(Collections.singletonList(plain), drops);
        // Clearing slot 5 plays the server emptying the inventory. Respawn must then put back the
        // same object into its old slot.
        player.getInventory().setItem(5, null);
        manager.callEvent(new PlayerRespawnEvent(player));
        assertSame(bound, player.getInventory().getItem(5));
        assertEquals(1, bound.getEnchantments().get(plugin.bindingEnchant));
    }

    @Test
    void withConsumableLevelsRespawnTakesOneLevelAndTheLastOneWithItsLore() throws IOException {
        enable("consulmable_enchant_levels: true", "level_display_mode: NUMERIC", ITEMS);
        Player player = new Player(UUID.randomUUID());
        player.getInventory().setItem(0, sword(2));
        player.getInventory().setItem(1, sword(1));
        // Drops are empty, so the listener must take bound items from the inventory itself.
        manager.callEvent(new PlayerDeathEvent(player, new ArrayList<>()));
        // A new Player object with the same UUID has an empty inventory. Its restore proves saved
        // items are found by UUID.
        player = new Player(player.getUniqueId());
        manager.callEvent(new PlayerRespawnEvent(player));
        // Respawn takes one level from each item: level 2 becomes "§bBinding 1". The level-1 sword
        // loses the enchant, and its lore becomes an empty list rather than null.
        assertEquals(Collections.singletonList("§bBinding 1"), player.getInventory().getItem(0).getItemMeta().getLore());
        assertFalse(player.getInventory().getItem(1).containsEnchantment(plugin.bindingEnchant));
        assertEquals(Collections.emptyList(), player.getInventory().getItem(1).getItemMeta().getLore());
    }

    @Test
    void grindstoneTakesOffTheEnchantAndOnlyItsLoreLineAndOtherInventoriesKeepIt() throws IOException {
        enable(ITEMS);
        ItemStack item = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = item.getItemMeta();
        // A lore line of its own shows that grinding removes only the binding line.
        meta.setLore(Collections.singletonList("Forged"));
        item.setItemMeta(meta);
        ItemStack ground = grind(InventoryType.GRINDSTONE, plugin.bindingEnchant.applyOnItem(item, 1));
        assertFalse(ground.containsEnchantment(plugin.bindingEnchant));
        assertEquals(Collections.singletonList("Forged"), ground.getItemMeta().getLore());
        // The same click on a smithing inventory leaves the enchant in place.
        assertTrue(grind(InventoryType.SMITHING, sword(1)).containsEnchantment(plugin.bindingEnchant));
    }
}

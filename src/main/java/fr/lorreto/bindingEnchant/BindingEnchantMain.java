/*
 * Plugin entry point that wires the parts together. onEnable runs in a needed order: set the
 * static plugin reference, load config, then build and register the enchantment, because the
 * enchant and isBindingItemStack read config through that reference. It then adds one smithing
 * recipe per applicable material and registers itself and the enchant as listeners. Its handlers
 * raise levels in the smithing table, merge them in the anvil and strip them in the grindstone,
 * each through BindingEnchant. onDisable takes the enchantment back out of the static registries.
 */
package fr.lorreto.bindingEnchant;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.SmithingRecipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BindingEnchantMain extends JavaPlugin implements Listener {

    public static BindingEnchantMain plugin;
    public BindingEnchant bindingEnchant;
    /**
     * Enchantments to remove from the registries in onDisable; only the binding enchant is added
     * here.
     */
    public ArrayList<Enchantment> custom_enchants = new ArrayList<>();
    public BindingConfig config;

    @Override
    public void onEnable() {
        plugin = this;
        saveDefaultConfig();
        config = new BindingConfig(getConfig());
        bindingEnchant = new BindingEnchant("binding");
        custom_enchants.add(bindingEnchant);
        // A failed registration is logged, but loading continues.
        if (!registerEnchantment(bindingEnchant)) {
            Bukkit.getLogger().severe("Unable to register enchants : " + custom_enchants.stream().map(Enchantment::getName).collect(Collectors.joining(" ")));
        }

        addRecipes();
        Bukkit.getPluginManager().registerEvents(this, this);
        Bukkit.getPluginManager().registerEvents(bindingEnchant, this);

        getLogger().info("Loaded successfully !");
    }

    public boolean registerEnchantment(Enchantment ench) {
        boolean registered = true;
        try {
            // Reopen the enchantment registry so a custom enchantment can be added
            Field f = Enchantment.class.getDeclaredField("acceptingNew");
            f.setAccessible(true);
            // A null target is passed because the field is static; setting it true lets
            // registerEnchantment accept the new entry.
            f.set(null, true);
            Enchantment.registerEnchantment(ench);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            registered = false;
            e.printStackTrace();
        }
        return registered;
    }

    public void addRecipes() {
        // Adds one recipe per applicable material, keyed binding_enchant_ plus the lower-cased
        // material name, e.g. binding_enchant_diamond_sword. The base choice also rejects items
        // already at the max level, and the addition is the configured recipe material. The result
        // here is a plain item; PrepareSmithingEvent replaces it with the levelled one.
        config.bindingApplicableItems.forEach(s -> Bukkit.getServer().addRecipe(new SmithingRecipe(
                new NamespacedKey(this, "binding_enchant_" + s.name().toLowerCase()),
                new ItemStack(s),
                new RecipeChoice.MaterialChoice(s) {
                    @Override
                    public boolean test(@NotNull ItemStack itemStack) {
                        return BindingEnchantMain.isBindingItemStack(itemStack) &&
                                (!itemStack.containsEnchantment(bindingEnchant) || itemStack.getEnchantments().get(bindingEnchant) < bindingEnchant.getMaxLevel());
                    }
                },
                new RecipeChoice.MaterialChoice(config.receipeMaterial)
        )));
    }

    @Override
    public void onDisable() {
        // Remove the custom enchantments from the static registries
        try {
            // The registry maps are fetched by reflection and cast unchecked. Any exception is
            // swallowed, so disabling never fails from here.
            Field keyField = Enchantment.class.getDeclaredField("byKey");
            keyField.setAccessible(true);
            HashMap<NamespacedKey, Enchantment> byKey = (HashMap<NamespacedKey, Enchantment>) keyField.get(null);
            for (Enchantment enchantment : this.custom_enchants)
                byKey.remove(enchantment.getKey());

            Field nameField = Enchantment.class.getDeclaredField("byName");
            nameField.setAccessible(true);
            HashMap<String, Enchantment> byName = (HashMap<String, Enchantment>) nameField.get(null);
            for (Enchantment enchantment : this.custom_enchants)
                byName.remove(enchantment.getName());
        } catch (Exception ignored) {
        }
    }

    @EventHandler
    public void PrepareSmithingEvent(PrepareSmithingEvent ps) {
        // Slot 0 is the base item and slot 1 the addition. The base is cloned so the input stack
        // is left unchanged. incLevel returns null at the max level, which leaves no result.
        ItemStack item = ps.getInventory().getItem(0);
        if (BindingEnchantMain.isBindingItemStack(item) && ps.getInventory().getItem(1) != null && ps.getInventory().getItem(1).getType() == config.receipeMaterial) {
            ps.setResult(bindingEnchant.incLevel(item.clone()));
            // Viewers are refreshed so the client shows the replaced result.
            ps.getViewers().forEach(humanEntity -> ((Player) humanEntity).updateInventory());
        }
    }

    @EventHandler
    public void AnvilFusionEvent(PrepareAnvilEvent ps) {
        ItemStack item1 = ps.getInventory().getItem(0);
        ItemStack item2 = ps.getInventory().getItem(1);
        // Runs only when both slots are filled and at least one holds an applicable material.
        // Levels are summed from the left item into level1 and from the right item into level2.
        if (item1 != null && item2 != null && (BindingEnchantMain.isBindingItemStack(item1) || BindingEnchantMain.isBindingItemStack(item2))) {
            boolean first = true;

            int level1 = 0, level2 = 0;

            for (ItemStack item : Arrays.asList(item1, item2)) {
                if (item != null && item.getEnchantments().containsKey(bindingEnchant)) {
                    int itemlvl = item.getEnchantments().get(bindingEnchant);
                    if (first)
                        level1 += itemlvl;
                    else
                        level2 += itemlvl;
                }
                // first is cleared after the first pass so the second item's level goes to level2.
                first = false;
            }

            // When the left level is within the cap, the repair cost grows by the right level,
            // capped at the max; for example, with max 3, left 1 and right 2, the cost rises by 2.
            // The else branch is reached only when level1 is above the max, and it clears the
            // result.
            if (level1 <= bindingEnchant.getMaxLevel())
                ps.getInventory().setRepairCost(ps.getInventory().getRepairCost() + Math.min(level2, bindingEnchant.getMaxLevel()));
            else if (level1 >= bindingEnchant.getMaxLevel()) {
                ps.setResult(null);
                return;
            }

            // The combined level is capped; for example, 2 + 2 with a max of 3 gives 3.
            int level = Math.min(level1 + level2, bindingEnchant.getMaxLevel());

            ItemStack result = ps.getResult();

            // Without a vanilla result, a copy of the left item becomes the base.
            if (result == null || result.getType() == Material.AIR)
                result = item1.clone();

            ps.setResult(bindingEnchant.applyOnItem(result, level));
        }
    }

    @EventHandler
    public void GrindstoneDisenchantEvent(InventoryClickEvent event) {
        // On any click in a grindstone, the item in slot 2 has the enchant and its lore line
        // removed in place and is stored again in the last slot.
        if (event.getInventory().getType().equals(InventoryType.GRINDSTONE)) {
            ItemStack result = event.getInventory().getItem(2);
            if (BindingEnchantMain.isBindingItemStack(result)) {
                event.getInventory().setItem(event.getInventory().getSize() - 1, bindingEnchant.applyOnItem(result, 0));
                event.getViewers().forEach(humanEntity -> ((Player) humanEntity).updateInventory());
            }
        }
    }

    /**
     * Membership test on the configured material list; null gives false.
     */
    public static boolean isBindingMaterial(@Nullable Material i) {
        return i != null && plugin.config.bindingApplicableItems.contains(i);
    }

    public static boolean isBindingItemStack(@Nullable ItemStack i) {
        return i != null && BindingEnchantMain.isBindingMaterial(i.getType());
    }
}

// Stand-in for a Minecraft server: loads the plugin and plays a player's actions through it.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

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
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ExampleServer {
    private static NamespacedKey binding;

    public static void main(String[] args) {
        Material material = Material.valueOf(args.length > 0 ? args[0] : "DIAMOND_SWORD");
        Material addition = Material.valueOf(args.length > 1 ? args[1] : "TOTEM_OF_UNDYING");
        PluginManager manager = Bukkit.getPluginManager();
        JavaPlugin plugin = manager.loadPlugin(new File("plugins"));
        manager.enablePlugin(plugin);
        binding = new NamespacedKey(plugin, "binding");
        Player player = new Player(UUID.randomUUID());

        Inventory smithing = viewed(new Inventory(InventoryType.SMITHING, 3), player);
        smithing.setItem(1, new ItemStack(addition));
        ItemStack item = new ItemStack(material);
        ItemStack first = smith(manager, smithing, item), bound = item;
        for (ItemStack result = first; result != null; result = smith(manager, smithing, result))
            bound = result;

        if (first == null)
            first = item;
        AnvilInventory anvil = viewed(new AnvilInventory(), player);
        anvil.setItem(0, first.clone());
        anvil.setItem(1, first.clone());
        PrepareAnvilEvent anvilEvent = new PrepareAnvilEvent(anvil, null);
        manager.callEvent(anvilEvent);
        System.out.println("anvil: " + describe(anvilEvent.getResult()) + ", repair cost " + anvil.getRepairCost());

        Inventory inventory = player.getInventory();
        inventory.setItem(0, bound.clone());
        inventory.setItem(1, new ItemStack(addition));
        List<ItemStack> drops = new ArrayList<>(Arrays.asList(inventory.getItem(0), inventory.getItem(1)));
        manager.callEvent(new PlayerDeathEvent(player, drops));
        System.out.println("death drops: " + drops.stream().map(ExampleServer::describe).collect(Collectors.toList()));
        for (int slot = 0; slot < inventory.getSize(); slot++)
            inventory.setItem(slot, null);
        manager.callEvent(new PlayerRespawnEvent(player));
        print("respawn slot 0", inventory.getItem(0));
        print("respawn slot 1", inventory.getItem(1));

        Inventory grindstone = viewed(new Inventory(InventoryType.GRINDSTONE, 3), player);
        grindstone.setItem(2, bound.clone());
        manager.callEvent(new InventoryClickEvent(grindstone));
        print("grindstone", grindstone.getItem(2));

        manager.disablePlugin(plugin);
    }

    private static <T extends Inventory> T viewed(T inventory, Player player) {
        inventory.getViewers().add(player);
        return inventory;
    }

    private static ItemStack smith(PluginManager manager, Inventory smithing, ItemStack base) {
        smithing.setItem(0, base);
        PrepareSmithingEvent event = new PrepareSmithingEvent(smithing, vanillaSmithingResult(base, smithing.getItem(1)));
        manager.callEvent(event);
        print("smithing", event.getResult());
        return event.getResult();
    }

    private static ItemStack vanillaSmithingResult(ItemStack base, ItemStack addition) {
        for (Iterator<SmithingRecipe> it = Bukkit.getServer().recipeIterator(); it.hasNext(); ) {
            SmithingRecipe recipe = it.next();
            if (recipe.getBase().test(base) && recipe.getAddition().test(addition))
                return recipe.getResult().clone();
        }
        return null;
    }

    private static void print(String step, ItemStack item) {
        System.out.println(step + ": " + describe(item));
    }

    private static String describe(ItemStack item) {
        if (item == null)
            return "none";
        Integer level = item.getEnchantments().get(Enchantment.getByKey(binding));
        return item.getType() + " (binding level " + (level == null ? 0 : level) + ", lore " + item.getItemMeta().getLore() + ")";
    }
}

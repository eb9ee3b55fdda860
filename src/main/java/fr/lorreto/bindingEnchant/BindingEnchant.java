/*
 * Defines the custom enchantment and keeps enchanted items across a player's death. On death, the
 * inventory is scanned in slot order into a list holding bound items and null elsewhere; the list
 * is stored by UUID and its items are taken out of the drops. On respawn, each non-null item goes
 * back into the slot at its list index, losing one level when levels are consumable, and the entry
 * is removed. applyOnItem sets the level and keeps a matching lore line; the level helpers here
 * and the plugin's crafting handlers rely on it.
 */
package fr.lorreto.bindingEnchant;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class BindingEnchant extends Enchantment implements Listener {
    /**
     * Bound items per dead player, keyed by UUID. Each list is index-aligned with inventory slots
     * so respawn can put every item back in place.
     */
    private final HashMap<UUID, List<ItemStack>> deadPlayerUndyingItems = new HashMap<>();

    public BindingEnchant(String key) {
        super(new NamespacedKey(BindingEnchantMain.plugin, key));
    }

    @EventHandler
    public void onPlayerDie(PlayerDeathEvent event) {
        Player p = event.getEntity();
        AtomicBoolean found = new AtomicBoolean(false);
        List<ItemStack> list = StreamSupport.stream(p.getInventory().spliterator(), false)
                .map(itemStack -> {
                    ItemStack i = null;
                    // An item qualifies only when its material is in the configured list and it
                    // carries this enchantment, looked up by key. Non-matching slots map to null,
                    // which keeps list indices equal to slot numbers.
                    if (BindingEnchantMain.isBindingItemStack(itemStack) && itemStack.getItemMeta().hasEnchant(Enchantment.getByKey(this.getKey()))) {
                        found.set(true);
                        i = itemStack;
                    }
                    return i;
                })
                .collect(Collectors.toList());

        // Only put player in death list if he dies with the enchant
        if (found.get())
            deadPlayerUndyingItems.put(p.getUniqueId(), list);

        // Each matched stack is taken out of the death drops so it does not fall on the ground.
        // This runs whether or not anything matched.
        list.forEach(itemStack -> event.getDrops().remove(itemStack));
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player p = event.getPlayer();
        // Entries are keyed by the player's UUID and removed after use; a player who dies with
        // bound items and never respawns stays in the map.
        if (deadPlayerUndyingItems.containsKey(p.getUniqueId())) {
            List<ItemStack> playerItems = deadPlayerUndyingItems.get(p.getUniqueId());
            for (int i = 0; i < playerItems.size(); i++) {
                ItemStack item = playerItems.get(i);
                // Restores the item to the slot index it had at death. With consumable levels it
                // loses one level: level 2 comes back at 1, and level 1 comes back with the
                // enchant and its lore line removed.
                if (item != null)
                    p.getInventory().setItem(i, this.isConsumable() ? removeLevel(item) : item);
            }
            deadPlayerUndyingItems.remove(p.getUniqueId());
        }
    }

    private ItemStack removeLevel(ItemStack itemStack) {
        // Passes the current level minus one to applyOnItem, so level 1 becomes 0, which strips
        // the enchant. Expects the item to hold this enchantment.
        return applyOnItem(itemStack, itemStack.getEnchantments().get(this) - 1);
    }

    /**
     * Returns the item one level higher, starting at 1 when the enchant is absent, or null when it
     * is already at getMaxLevel(). For example, with a max of 3, level 2 becomes 3 and level 3
     * gives null. The passed item itself is changed and returned.
     */
    public ItemStack incLevel(ItemStack item) {
        int level = 1;
        if (item.getEnchantments().containsKey(this)) {
            level = item.getEnchantments().get(this);
            if (level >= getMaxLevel())
                return null;
            level++;
        }
        return applyOnItem(item, level);
    }

    /**
     * Replaces any existing level with the given one; a level of 0 or less just removes the
     * enchant. Then the first lore line containing the display name is updated, appended or
     * removed to match. The lore list is copied before editing so the meta's own list is not
     * changed in place.
     */
    public ItemStack applyOnItem(ItemStack item, int level) {
        if (item.getEnchantments().containsKey(this))
            item.removeEnchantment(this);

        if (level > 0)
            item.addUnsafeEnchantment(this, level);

        ItemMeta rsMeta = item.getItemMeta();
        List<String> lores;
        if (rsMeta == null) {
            lores = new ArrayList<>();
        } else {
            lores = rsMeta.getLore();
            if (lores == null)
                lores = new ArrayList<>();
            else {
                lores = new ArrayList<>(lores);
            }
        }

        int loreIndex = -1;

        for (int i = 0; i < lores.size(); i++) {
            if (lores.get(i).contains(this.getName())) {
                loreIndex = i;
                break;
            }
        }

        if (level > 0) {
            String lore = this.getLoreColor() + this.getName();

            // Level text is added only in consumable mode, formatted by the configured display
            // mode; for example, ROMAN turns 3 into "III".
            if (this.isConsumable())
                lore += " " + BindingEnchantMain.plugin.config.levelDisplayMode.process(level);

            if (loreIndex >= 0)
                lores.set(loreIndex, lore);
            else
                lores.add(lore);
        } else if (loreIndex >= 0)
            lores.remove(loreIndex);

        if (rsMeta != null) {
            rsMeta.setLore(lores);
        }
        item.setItemMeta(rsMeta);
        return item;
    }

    /**
     * Level formatting styles chosen by level_display_mode. SYMBOLS repeats the configured symbol
     * followed by a space, so level 2 gives the symbol twice, each with a trailing space.
     */
    enum LevelDisplayModes {
        SYMBOLS((i) -> Strings.repeat(BindingEnchantMain.plugin.config.enchantLevelSymbol + " ", i)),
        NUMERIC(Object::toString),
        ROMAN(LevelDisplayModes::toRoman),
        ;

        public final Function<Integer, String> func;

        LevelDisplayModes(Function<Integer, String> func) {
            this.func = func;
        }

        public String process(int level) {
            return func.apply(level);
        }

        /**
         * Roman numeral values, including subtractive pairs such as 900 and 4, used for greedy
         * conversion.
         */
        private final static TreeMap<Integer, String> map;

        static {
            map = new TreeMap<>();
            map.put(1000, "M");
            map.put(900, "CM");
            map.put(500, "D");
            map.put(400, "CD");
            map.put(100, "C");
            map.put(90, "XC");
            map.put(50, "L");
            map.put(40, "XL");
            map.put(10, "X");
            map.put(9, "IX");
            map.put(5, "V");
            map.put(4, "IV");
            map.put(1, "I");
        }

        /**
         * Greedily takes the largest key not above number and recurses on the remainder. For
         * example, 14 has floorKey 10, giving "X" + toRoman(4) = "XIV". Requires number >= 1,
         * since no key lies below 1.
         */
        public static String toRoman(int number) {
            int l = map.floorKey(number);
            if (number == l) {
                return map.get(number);
            }
            return map.get(l) + toRoman(number - l);
        }

        public Function<Integer, String> getFunc() {
            return func;
        }
    }

    @Override
    public @NotNull
    String getName() {
        // Display name comes from config and is also the text searched for when locating the lore
        // line.
        return BindingEnchantMain.plugin.config.enchantDisplayname;
    }

    public String getSymbol() {
        return BindingEnchantMain.plugin.config.enchantLevelSymbol;
    }

    public int getMaxLevel() {
        // Without consumable levels the cap is 1, so the enchant is simply present or absent.
        return this.isConsumable() ? BindingEnchantMain.plugin.config.maxLevel : 1;
    }

    public ChatColor getLoreColor() {
        return BindingEnchantMain.plugin.config.enchantColor;
    }

    @Override
    public int getStartLevel() {
        return 1;
    }

    public boolean isConsumable() {
        return BindingEnchantMain.plugin.config.consumableLevels;
    }

    @Override
    public EnchantmentTarget getItemTarget() {
        return EnchantmentTarget.BREAKABLE;
    }

    @Override
    public boolean isTreasure() {
        return true;
    }

    @Override
    public boolean isCursed() {
        return false;
    }

    @Override
    public boolean conflictsWith(Enchantment other) {
        return false;
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // Checks only the BREAKABLE target, independent of the configured applicable material
        // list.
        return this.getItemTarget().includes(item);
    }
}

// Stand-in for the Bukkit API: an enchantment and the server's registry of them.
package org.bukkit.enchantments;

import java.util.HashMap;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public abstract class Enchantment {
    private static final HashMap<NamespacedKey, Enchantment> byKey = new HashMap<>();
    private static final HashMap<String, Enchantment> byName = new HashMap<>();
    /**
     * Starts false, the state Bukkit is in once the server has finished its own registration.
     * Nothing here sets it true.
     */
    private static boolean acceptingNew = false;

    private final NamespacedKey key;

    public Enchantment(NamespacedKey key) {
        this.key = key;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public abstract String getName();

    public abstract int getMaxLevel();

    public abstract int getStartLevel();

    public abstract EnchantmentTarget getItemTarget();

    public abstract boolean isTreasure();

    public abstract boolean isCursed();

    public abstract boolean conflictsWith(Enchantment other);

    public abstract boolean canEnchantItem(ItemStack item);

    @Override
    public boolean equals(Object o) {
        return o instanceof Enchantment && key.equals(((Enchantment) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return byKey.get(key);
    }

    public static void registerEnchantment(Enchantment enchantment) {
        if (byKey.containsKey(enchantment.key) || byName.containsKey(enchantment.getName()))
            throw new IllegalArgumentException("Enchantment already registered: " + enchantment.key);
        if (!acceptingNew)
            throw new IllegalStateException("The server no longer accepts new enchantments");
        byKey.put(enchantment.key, enchantment);
        byName.put(enchantment.getName(), enchantment);
    }
}

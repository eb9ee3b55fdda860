// Stand-in for the Bukkit API: the kinds of item an enchantment applies to.
package org.bukkit.enchantments;

import org.bukkit.inventory.ItemStack;

public enum EnchantmentTarget {
    BREAKABLE;

    /**
     * Bukkit's BREAKABLE also requires a maximum stack size of one.
     */
    public boolean includes(ItemStack item) {
        return item.getType().getMaxDurability() > 0;
    }
}

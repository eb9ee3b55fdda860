// Stand-in for the Bukkit API: an item, its enchantments and its lore.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * No equals here, so two stacks match only when they are the same object. Bukkit compares type,
 * amount and meta.
 */
public class ItemStack {
    private final Material type;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type);
        copy.meta = meta.clone();
        return copy;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return new HashMap<>(meta.enchants);
    }

    public boolean containsEnchantment(Enchantment enchantment) {
        return meta.hasEnchant(enchantment);
    }

    public void removeEnchantment(Enchantment enchantment) {
        meta.enchants.remove(enchantment);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        meta.enchants.put(enchantment, level);
    }

    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
    }
}

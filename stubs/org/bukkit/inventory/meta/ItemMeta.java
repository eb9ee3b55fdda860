// Stand-in for the Bukkit API: the enchantments and lore an item carries.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta {
    public final Map<Enchantment, Integer> enchants = new HashMap<>();
    private List<String> lore;

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.enchants.putAll(enchants);
        copy.setLore(lore);
        return copy;
    }

    public boolean hasEnchant(Enchantment enchantment) {
        return enchants.containsKey(enchantment);
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        // Keeps an empty list. A Bukkit server stores it as no lore, giving null.
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }
}

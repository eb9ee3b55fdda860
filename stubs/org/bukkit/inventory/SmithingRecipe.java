// Stand-in for the Bukkit API: a smithing table recipe.
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

public class SmithingRecipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final RecipeChoice base;
    private final RecipeChoice addition;

    public SmithingRecipe(NamespacedKey key, ItemStack result, RecipeChoice base, RecipeChoice addition) {
        this.key = key;
        this.result = result;
        this.base = base;
        this.addition = addition;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public ItemStack getResult() {
        // Hands out the stored stack, where Bukkit returns a copy.
        return result;
    }

    public RecipeChoice getBase() {
        return base;
    }

    public RecipeChoice getAddition() {
        return addition;
    }
}

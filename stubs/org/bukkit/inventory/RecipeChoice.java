// Stand-in for the Bukkit API: what a recipe slot accepts.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;

public interface RecipeChoice {
    boolean test(ItemStack item);

    class MaterialChoice implements RecipeChoice {
        private final List<Material> choices;

        /**
         * Accepts no choices. Bukkit throws for an empty list.
         */
        public MaterialChoice(Material... choices) {
            this.choices = Arrays.asList(choices);
        }

        @Override
        public boolean test(ItemStack item) {
            return choices.contains(item.getType());
        }
    }
}

// Stand-in for the Bukkit API: the server's recipes.
package org.bukkit;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.SmithingRecipe;

public class Server {
    private final Map<NamespacedKey, SmithingRecipe> recipes = new LinkedHashMap<>();

    public boolean addRecipe(SmithingRecipe recipe) {
        return recipes.putIfAbsent(recipe.getKey(), recipe) == null;
    }

    /**
     * This yields only the recipes added here; Bukkit's iterator also includes the built-in
     * recipes.
     */
    public Iterator<SmithingRecipe> recipeIterator() {
        return recipes.values().iterator();
    }
}

// Stand-in for the Bukkit API: the materials this plugin and its example use.
package org.bukkit;

public enum Material {
    /**
     * Only these materials exist here; Bukkit defines every game material.
     */
    AIR(0), TOTEM_OF_UNDYING(0), DIAMOND_SWORD(1561), DIAMOND_PICKAXE(1561), DIAMOND_AXE(1561),
    NETHERITE_SWORD(2031), NETHERITE_PICKAXE(2031), NETHERITE_AXE(2031);

    private final int maxDurability;

    Material(int maxDurability) {
        this.maxDurability = maxDurability;
    }

    public int getMaxDurability() {
        return maxDurability;
    }
}

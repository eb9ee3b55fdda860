// Stand-in for the Bukkit API: an anvil's two inputs, its result and its cost.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class AnvilInventory extends Inventory {
    private int repairCost;

    public AnvilInventory() {
        super(InventoryType.ANVIL, 3);
    }

    public int getRepairCost() {
        return repairCost;
    }

    public void setRepairCost(int repairCost) {
        this.repairCost = repairCost;
    }
}

// Stand-in for the Bukkit API: a smithing table about to show its result.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PrepareSmithingEvent extends InventoryEvent {
    private ItemStack result;

    public PrepareSmithingEvent(Inventory inventory, ItemStack result) {
        super(inventory);
        this.result = result;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}

// Stand-in for the Bukkit API: a click in an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

/**
 * This lacks Bukkit's slot, click type and cancelling.
 */
public class InventoryClickEvent extends InventoryEvent {
    public InventoryClickEvent(Inventory inventory) {
        super(inventory);
    }
}

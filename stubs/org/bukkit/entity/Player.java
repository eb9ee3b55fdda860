// Stand-in for the Bukkit API: a player and the inventory they carry.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public class Player {
    private final UUID uniqueId;
    private final Inventory inventory = new Inventory(InventoryType.PLAYER, 41);

    public Player(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * This is empty; Bukkit resends the inventory to the client.
     */
    public void updateInventory() {
    }
}

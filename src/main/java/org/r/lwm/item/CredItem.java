/*
 * Counts and spends cred items held anywhere in a player's inventory by scanning every slot index
 * in order. Spending checks the total first, so a purchase either takes the whole amount or
 * changes nothing.
 */
package org.r.lwm.item;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The store's currency; each item is one cred.
 */
public class CredItem extends Item {
    public CredItem(Properties properties) {
        super(properties);
    }

    /**
     * Adds up the stack counts across every slot index the container reports.
     */
    public static int getAnyInventoryCreds(Player player) {
        int creds = 0;
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.getItem() instanceof CredItem) creds += stack.getCount();
        }
        return creds;
    }

    /**
     * Removes the amount from the inventory's cred stacks only when it holds that many in all.
     */
    public static boolean takeCreds(Player player, int amount) {
        // An amount of zero or less passes this check, takes nothing and returns true.
        if (getAnyInventoryCreds(player) < amount) return false;
        Inventory inventory = player.getInventory();
        // Takes from the lowest slots first and stops once the amount is met. For example, taking
        // 5 from stacks of 3 and 4 leaves 0 and 2.
        for (int slot = 0; slot < inventory.getContainerSize() && amount > 0; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.getItem() instanceof CredItem) {
                int taken = Math.min(amount, stack.getCount());
                stack.shrink(taken);
                amount -= taken;
            }
        }
        return true;
    }
}

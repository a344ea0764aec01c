package org.r.lwm;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.r.lwm.item.CredItem;

/**
 * The store has no slots: StoreScreen sends a buy index, or 1000 plus a sell index, as a menu
 * button click, and the server trades against the player's inventory.
 */
public class StoreMenu extends AbstractContainerMenu {
    /**
     * Must stay above BUY_ITEMS.size() so that buy and sell ids never overlap; id 1003 sells
     * SELL_ITEMS entry 3.
     */
    static final int SELL_OFFSET = 1000;

    public StoreMenu(int containerId, Inventory inventory) {
        super(Lwm.STORE_MENU.get(), containerId);
    }

    public StoreMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        boolean traded = false;
        // Negative ids, and ids between the two ranges, match neither branch and trade nothing.
        if (id >= 0 && id < MarketPrices.BUY_ITEMS.size()) {
            MarketPrices.MarketItem item = MarketPrices.BUY_ITEMS.get(id);
            // Nothing changes unless the whole price can be paid.
            if (CredItem.takeCreds(player, item.getCurrentPrice(player.level()))) {
                // placeItemBackInInventory drops what does not fit, so a full inventory still
                // receives the item.
                player.getInventory().placeItemBackInInventory(new ItemStack(item.item()));
                traded = true;
            }
        } else if (id >= SELL_OFFSET && id - SELL_OFFSET < MarketPrices.SELL_ITEMS.size()) {
            MarketPrices.MarketItem item = MarketPrices.SELL_ITEMS.get(id - SELL_OFFSET);
            Inventory inventory = player.getInventory();
            // The loop stops at the first matching slot, so each click sells exactly one item.
            for (int slot = 0; slot < inventory.getContainerSize() && !traded; slot++) {
                if (inventory.getItem(slot).is(item.item())) {
                    inventory.getItem(slot).shrink(1);
                    // Creds are paid at today's price, worked out on the server from its own game
                    // time.
                    inventory.placeItemBackInInventory(new ItemStack(Lwm.CRED.get(), item.getCurrentPrice(player.level())));
                    traded = true;
                }
            }
        }
        // The menu has no slots of its own, so the inventory is sent to the client explicitly.
        if (traded) player.inventoryMenu.broadcastChanges();
        return traded;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // There are no slots to shift-move between.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu is tied to no block, so it stays open however far the player moves.
        return true;
    }
}

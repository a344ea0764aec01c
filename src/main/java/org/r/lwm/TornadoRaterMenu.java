/*
 * Provides the menu behind the rater screen. It has no item slots, holds the rater stack from the
 * player's hand, and carries one integer wind speed synced to the client through a data slot. It
 * stays open only while a rater is in either hand.
 */
package org.r.lwm;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class TornadoRaterMenu extends AbstractContainerMenu {

    private final Player player;
    private final ItemStack raterStack;
    /**
     * A standalone data slot holds one int and, once registered, is synced to the client by the
     * container machinery.
     */
    private final DataSlot cachedWindspeed = DataSlot.standalone();

    public TornadoRaterMenu(@Nullable MenuType<?> menuType, int containerId, Inventory playerInventory) {
        super(menuType, containerId);
        this.player = playerInventory.player;
        // Captures the hand's stack that holds the rater when the menu is built, the main hand
        // first.
        this.raterStack = this.player.getMainHandItem().is(Lwm.TORNADO_RATER.get()) ? this.player.getMainHandItem()
                : this.player.getOffhandItem();
        this.addDataSlot(this.cachedWindspeed);
    }

    public TornadoRaterMenu(int containerId, Inventory playerInventory) {
        // Forwards with a null menu type.
        this(null, containerId, playerInventory);
    }

    public ItemStack getRaterStack() {
        return this.raterStack;
    }

    public int getCachedWindspeed() {
        return this.cachedWindspeed.get();
    }

    public void setCachedWindspeed(int cachedWindspeed) {
        this.cachedWindspeed.set(cachedWindspeed);
    }

    @Override
    public boolean stillValid(Player player) {
        return player.getMainHandItem().is(Lwm.TORNADO_RATER.get())
                || player.getOffhandItem().is(Lwm.TORNADO_RATER.get());
    }

    @Override
    public ItemStack quickMoveStack(Player playerIn, int index) {
        return ItemStack.EMPTY;
    }
}

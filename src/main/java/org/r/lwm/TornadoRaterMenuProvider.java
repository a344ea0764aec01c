/*
 * Supplies the "Tornado Rater" title and builds a fresh `TornadoRaterMenu` each time a menu is
 * opened for a player.
 */
package org.r.lwm;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jetbrains.annotations.Nullable;

public class TornadoRaterMenuProvider implements MenuProvider {
    @Override
    public Component getDisplayName() {
        return Component.literal("Tornado Rater");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new TornadoRaterMenu(containerId, playerInventory);
    }
}

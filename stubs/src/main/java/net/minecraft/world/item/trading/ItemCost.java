// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemCost(ItemLike item, int count) {
    /**
     * Builds a fresh stack on each call; the game's ItemCost stores one.
     */
    public ItemStack itemStack() {
        return new ItemStack(item, count);
    }
}

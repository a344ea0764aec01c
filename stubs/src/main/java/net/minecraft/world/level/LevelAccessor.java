// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();
}

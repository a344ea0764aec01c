package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds no state of its own; it exists so LaptopBlockEntityRenderer can draw the radar screen.
 */
public class LaptopBlockEntity extends BlockEntity {
    public LaptopBlockEntity(BlockPos pos, BlockState state) {
        // Lwm.LAPTOP_BLOCK_ENTITY must already be registered when this constructor runs.
        super(Lwm.LAPTOP_BLOCK_ENTITY.get(), pos, state);
    }
}

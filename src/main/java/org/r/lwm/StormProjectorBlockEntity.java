/*
 * Stateless block entity for the storm projector; it gives StormProjectorBlockEntityRenderer a
 * per-block instance to draw.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StormProjectorBlockEntity extends BlockEntity {
    public StormProjectorBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.STORM_PROJECTOR_BLOCK_ENTITY.get(), pos, state);
    }
}

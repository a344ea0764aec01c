/*
 * Carries no data of its own; it gives each probe the block entity the animated renderer attaches
 * to.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WindProbeBlockEntity extends BlockEntity {
    public WindProbeBlockEntity(BlockPos pos, BlockState blockState) {
        super(Lwm.WIND_PROBE_BLOCK_ENTITY.get(), pos, blockState);
    }
}

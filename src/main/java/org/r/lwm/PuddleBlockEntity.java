/*
 * Block entity bound to the type held in Lwm.PUDDLE_BLOCK_ENTITY, with no state or behaviour of
 * its own.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PuddleBlockEntity extends BlockEntity {
    public PuddleBlockEntity(BlockPos pos, BlockState blockState) {
        super(Lwm.PUDDLE_BLOCK_ENTITY.get(), pos, blockState);
    }
}

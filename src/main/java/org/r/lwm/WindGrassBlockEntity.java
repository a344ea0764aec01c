/*
 * Block entity that holds no data of its own; WindGrassBlockEntityRenderer draws it, and its type
 * is read from Lwm.WIND_GRASS_BLOCK_ENTITY when constructed.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class WindGrassBlockEntity extends BlockEntity {
    public WindGrassBlockEntity(BlockPos pos, BlockState blockState) {
        super(Lwm.WIND_GRASS_BLOCK_ENTITY.get(), pos, blockState);
    }
}

/*
 * Defines the puddle block, which draws its JSON model and creates a PuddleBlockEntity at its
 * position; it returns no ticker.
 */
package org.r.lwm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class PuddleBlock extends BaseEntityBlock {
    public static final MapCodec<PuddleBlock> CODEC = simpleCodec(PuddleBlock::new);

    public PuddleBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // MODEL replaces BaseEntityBlock's invisible default so the puddle model renders.
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Lwm.PUDDLE_BLOCK_ENTITY lists only this block as valid, so the entity created here
        // matches its type.
        return new PuddleBlockEntity(pos, state);
    }
}

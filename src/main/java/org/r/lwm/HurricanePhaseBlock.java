/*
 * Defines a block that draws its JSON model and carries a HurricanePhaseBlockEntity, which it
 * ticks on both logical sides through a ticker bound to the registered hurricane phase type.
 */
package org.r.lwm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class HurricanePhaseBlock extends BaseEntityBlock {
    /**
     * simpleCodec rebuilds the block from its properties alone; codec() hands this back whenever
     * the block is serialized.
     */
    public static final MapCodec<HurricanePhaseBlock> CODEC = simpleCodec(HurricanePhaseBlock::new);

    public HurricanePhaseBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so MODEL is needed for the block
        // model to draw at all.
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HurricanePhaseBlockEntity(pos, state);
    }

    /**
     * createTickerHelper returns the tick method only when the requested type is this block's
     * registered type, and null otherwise.
     */
    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Ticks on both sides: the renderer's label reads the client block entity's own phase.
        return createTickerHelper(type, Lwm.HURRICANE_PHASE_BLOCK_ENTITY.get(), HurricanePhaseBlockEntity::tick);
    }
}

/*
 * Defines a block whose SoundingBlockEntity is connected to its own position when placed, ticked
 * only on the server, and opened as a menu on use. Opening the menu writes the block position into
 * the packet, and the client reads it back to build SoundingMenu, so the write here and the read
 * in Lwm.SOUNDING_MENU must stay in step.
 */
package org.r.lwm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;
import org.r.lwm.block.entity.SoundingBlockEntity;

public class SoundingBlock extends BaseEntityBlock {
    public static final MapCodec<SoundingBlock> CODEC = simpleCodec(SoundingBlock::new);

    public SoundingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SoundingBlockEntity(pos, state);
    }

    /**
     * On the client no ticker is returned, so the client block entity never runs serverTick.
     */
    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // The histories only move on the server; the menu's data slots carry them to the client.
        return level.isClientSide ? null : createTickerHelper(type, Lwm.SOUNDING_BLOCK_ENTITY.get(), SoundingBlockEntity::serverTick);
    }

    /**
     * setPlacedBy runs when an entity places the block, so a sounding block set by commands or
     * generation skips the connect call.
     */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The block is its own launch platform, so its histories start moving once placed.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof SoundingBlockEntity sounding) {
            sounding.connect(pos);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        // The client menu is built from the position written here (see Lwm.SOUNDING_MENU).
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof SoundingBlockEntity sounding) {
            // openMenu takes sounding as the menu provider, and the lambda fills the extra data
            // buffer with the single position the client reads.
            serverPlayer.openMenu(sounding, buf -> buf.writeBlockPos(pos));
        }
        // Both sides report success, also when the block entity is missing and nothing opens.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}

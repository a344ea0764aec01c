/*
 * Defines a horizontally facing block whose entity carries no state, and splits use into two
 * paths: sneaking opens the store menu from the server, while a plain use opens the hub screen on
 * the client. Facing is fixed at placement from the placer's view and kept in the block state.
 */
package org.r.lwm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;
import org.r.lwm.client.ClientAccess;

public class LaptopBlock extends BaseEntityBlock {
    public static final MapCodec<LaptopBlock> CODEC = simpleCodec(LaptopBlock::new);
    /**
     * Reuses the vanilla horizontal facing property, so only north, south, east and west are
     * allowed.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public LaptopBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be added here, or setValue on it in the constructor and at placement would
        // throw.
        builder.add(FACING);
    }

    /**
     * Example: a player looking east gives getHorizontalDirection EAST, so the laptop gets FACING
     * WEST, pointing back toward them.
     */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The screen faces the player who placed it.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // MODEL replaces BaseEntityBlock's invisible default so the block model draws alongside
        // the laptop's block entity renderer.
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LaptopBlockEntity(pos, state);
    }

    /**
     * Sneak-use opens the store menu on the server; a plain use opens the hub screen on the client.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        if (player.isShiftKeyDown()) {
            if (player instanceof ServerPlayer serverPlayer) {
                // The lambda ignores the opening player; the client builds its copy through
                // StoreMenu's buffer constructor, which ignores the buffer, so no extra data is
                // written here.
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (containerId, inventory, menuPlayer) -> new StoreMenu(containerId, inventory),
                        Component.literal("Weather Market")));
            }
        } else if (level.isClientSide) {
            ClientAccess.openLaptop();
        }
        // Returns SUCCESS on the client and CONSUME on the server for every branch, including a
        // client-side sneak-use that opens nothing.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}

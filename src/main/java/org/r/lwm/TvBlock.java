/*
 * Implements a directional TV block whose adjacent same-facing blocks form one screen, with the
 * bottom-left block found by findOrigin acting for the whole screen. A plain use cycles the mode
 * on that origin's TvBlockEntity on the server. A shift-use on the client searches around the
 * origin for a radar, sets the shared linked-radar position and shows a status screen. Placement
 * faces the block toward the player, and every block creates its own TvBlockEntity.
 */
package org.r.lwm;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;
import org.r.lwm.client.BlockStatusScreen;

public class TvBlock extends Block implements EntityBlock, Tv {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public TvBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        Direction facing = state.getValue(FACING);
        // Resolving the origin first makes a click anywhere on a multi-block screen act on the
        // same block.
        BlockPos origin = findOrigin(level, pos, facing);

        // The scan runs only on the client, because it sets client-side shared state and opens a
        // screen. The server just reports success.
        if (player.isShiftKeyDown()) {
            if (level.isClientSide) {
                scanForRadar(level, origin, player);
            }
            return InteractionResult.SUCCESS;
        }

        // The mode lives on the origin's block entity. If that position holds no TvBlockEntity,
        // nothing changes.
        if (!level.isClientSide && level.getBlockEntity(origin) instanceof TvBlockEntity tv) {
            tv.cycleMode();
        }
        return InteractionResult.SUCCESS;
    }

    private void scanForRadar(Level level, BlockPos pos, Player player) {
        // Radius 16 checks a 33 x 33 x 33 cube, 35937 positions.
        int radius = 16;
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos checkPos = pos.offset(x, y, z);
                    BlockEntity be = level.getBlockEntity(checkPos);
                    // Any block entity whose class name contains "Radar" counts. The first one
                    // found in x, then y, then z order from the negative corner wins, which need
                    // not be the nearest.
                    if (be != null && be.getClass().getName().contains("Radar")) {
                        TornadoTrackerEvent.LINKED_RADAR = checkPos;
                        LinkCache.cacheRadar(checkPos);
                        BlockStatusScreen.open(
                                Component.literal("TV Radar Link"),
                                Component.literal("Radar source assigned"),
                                List.of(
                                        Component.literal("Radar block: " + checkPos.toShortString()),
                                        Component.literal("TV radar/maps update in packet sweeps."),
                                        Component.literal("Fast storms can outrun delayed icons, like radar sweep lag."),
                                        Component.literal("Link cache saved for reload/rejoin.")
                                ),
                                0x33FF8A);
                        return;
                    }
                }
            }
        }
        // Reached only when no position in the cube matched.
        BlockStatusScreen.open(
                Component.literal("TV Radar Link"),
                Component.literal("No radar source found"),
                List.of(
                        Component.literal("Search radius: 16 blocks"),
                        Component.literal("Place or link a PMWeather radar nearby."),
                        Component.literal("Shift-click the TV again after the radar is in range.")
                ),
                0xFF4444);
    }

    /**
     * Finds the bottom-left block of the connected TV screen by walking
     * left and down across blocks with the same facing.
     * Supports NORTH, SOUTH, EAST, WEST, UP, and DOWN orientations.
     */
    public static BlockPos findOrigin(Level level, BlockPos pos, Direction facing) {
        Direction screenUp;
        Direction screenRight;

        // For wall-facing screens, "right" is the counter-clockwise turn of the facing. Example:
        // facing NORTH gives right = WEST and left = EAST. Floor and ceiling screens use fixed
        // axes instead.
        switch (facing) {
            case UP:
                screenUp = Direction.NORTH;
                screenRight = Direction.EAST;
                break;
            case DOWN:
                screenUp = Direction.SOUTH;
                screenRight = Direction.EAST;
                break;
            default:
                screenUp = Direction.UP;
                screenRight = facing.getCounterClockWise();
                break;
        }

        Direction screenLeft = screenRight.getOpposite();
        Direction screenDown = screenUp.getOpposite();
        BlockPos origin = pos;
        boolean moved = true;

        // Each pass moves at most one block left and one down, and the loop stops once neither
        // moves. Example: starting 3 right of and 1 above the corner, the passes move left and
        // down, then left, then left, and the fourth pass stops. The 18-pass cap bounds the walk
        // to 18 blocks in each direction.
        for (int safety = 0; moved && safety < 18; safety++) {
            moved = false;
            if (isTV(level, origin.relative(screenLeft), facing)) {
                origin = origin.relative(screenLeft);
                moved = true;
            }
            if (isTV(level, origin.relative(screenDown), facing)) {
                origin = origin.relative(screenDown);
                moved = true;
            }
        }

        return origin;
    }

    /**
     * A null level counts as no TV. Requiring the same facing keeps back-to-back or perpendicular
     * screens from merging.
     */
    public static boolean isTV(Level level, BlockPos pos, Direction facing) {
        if (level == null) return false;
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof TvBlock && state.hasProperty(FACING) && state.getValue(FACING) == facing;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The opposite of the player's looking direction, so the screen faces the player who
        // placed it.
        return this.defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is turned into the matching rotation of the facing and applied through rotate.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every TV block gets its own entity, but only the origin's entity is used for mode
        // changes.
        return new TvBlockEntity(pos, state);
    }
}

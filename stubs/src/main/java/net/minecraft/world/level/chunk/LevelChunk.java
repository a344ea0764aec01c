// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import org.jetbrains.annotations.Nullable;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
        for (Heightmap.Types type : Heightmap.Types.values()) {
            if (type.keepAfterWorldgen()) {
                getOrCreateHeightmapUnprimed(type);
            }
        }
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public int getMinBuildHeight() {
        return level.getMinBuildHeight();
    }

    @Override
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) {
            return null;
        }
        if (state.isAir()) {
            states.remove(key);
        } else {
            states.put(key, state);
        }
        for (Heightmap heightmap : heightmaps.values()) {
            if (heightmap.getType().keepAfterWorldgen()) {
                heightmap.update(key.getX() & 15, key.getY(), key.getZ() & 15, state);
            }
        }
        boolean blockChanged = old.getBlock() != state.getBlock();
        if (!level.isClientSide) {
            old.onRemove(level, key, state, isMoving);
        } else if (blockChanged && old.hasBlockEntity()) {
            removeBlockEntity(key);
        }
        // The whole state is compared here, while Minecraft only checks that the block is
        // unchanged, so an onRemove that swaps in another state of the same block stops here but
        // not there.
        if (getBlockState(key) != state) {
            return null;
        }
        if (!level.isClientSide) {
            state.onPlace(level, key, old, isMoving);
        }
        if (state.hasBlockEntity()) {
            BlockEntity existing = blockEntities.get(key);
            if (existing == null || existing.isRemoved()) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(key, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            } else {
                existing.setBlockState(state);
            }
        }
        setUnsaved(true);
        return old;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) {
            return;
        }
        blockEntity.setLevel(level);
        blockEntity.clearRemoved();
        BlockEntity previous = blockEntities.put(pos, blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        // Unlike Minecraft, no ticker or game event listener is removed along with the block
        // entity.
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }
}

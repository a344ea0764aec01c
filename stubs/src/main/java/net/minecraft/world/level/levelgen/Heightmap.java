// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
    private final ChunkAccess chunk;
    private final Types type;
    // Per column (x + z * 16): the first free y above the highest block that counts for this type.
    private final int[] data = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
        Arrays.fill(data, chunk.getMinBuildHeight());
    }

    public static void primeHeightmaps(ChunkAccess chunk, Set<Types> types) {
        for (Types type : types) {
            Heightmap heightmap = chunk.getOrCreateHeightmapUnprimed(type);
            Arrays.fill(heightmap.data, chunk.getMinBuildHeight());
            for (BlockPos pos : chunk.getBlockPositions()) {
                if (type.isOpaque().test(chunk.getBlockState(pos))) {
                    int index = (pos.getX() & 15) + (pos.getZ() & 15) * 16;
                    heightmap.data[index] = Math.max(heightmap.data[index], pos.getY() + 1);
                }
            }
        }
    }

    public Types getType() {
        return type;
    }

    public boolean update(int x, int y, int z, BlockState state) {
        int first = getFirstAvailable(x, z);
        if (y <= first - 2) {
            return false;
        }
        if (type.isOpaque().test(state)) {
            if (y >= first) {
                setHeight(x, z, y + 1);
                return true;
            }
        } else if (first - 1 == y) {
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            int worldX = chunk.getPos().getMinBlockX() + x;
            int worldZ = chunk.getPos().getMinBlockZ() + z;
            for (int below = y - 1; below >= chunk.getMinBuildHeight(); below--) {
                cursor.set(worldX, below, worldZ);
                if (type.isOpaque().test(chunk.getBlockState(cursor))) {
                    setHeight(x, z, below + 1);
                    return true;
                }
            }
            setHeight(x, z, chunk.getMinBuildHeight());
            return true;
        }
        return false;
    }

    public int getFirstAvailable(int x, int z) {
        return data[x + z * 16];
    }

    public void setHeight(int x, int z, int height) {
        data[x + z * 16] = height;
    }

    public enum Types {
        WORLD_SURFACE_WG(true, state -> !state.isAir()),
        WORLD_SURFACE(false, state -> !state.isAir()),
        OCEAN_FLOOR_WG(true, BlockState::blocksMotion),
        OCEAN_FLOOR(false, BlockState::blocksMotion),
        /**
         * Fluids do not count here; in Minecraft a block holding fluid also counts for this type.
         */
        MOTION_BLOCKING(false, BlockState::blocksMotion),
        /**
         * Leaves are not left out here, unlike in Minecraft.
         */
        MOTION_BLOCKING_NO_LEAVES(false, BlockState::blocksMotion);

        private final boolean worldgen;
        private final Predicate<BlockState> isOpaque;

        Types(boolean worldgen, Predicate<BlockState> isOpaque) {
            this.worldgen = worldgen;
            this.isOpaque = isOpaque;
        }

        public boolean keepAfterWorldgen() {
            return !worldgen;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}

package org.r.lwm;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Recognises pmweather radar blocks by registry id or class name alone, without referencing any of
 * that mod's classes.
 */
final class RadarLinkHelper {
    private RadarLinkHelper() {
    }

    /**
     * Returns false for a null level or position, and for an unloaded chunk, so it never forces a
     * chunk load.
     */
    static boolean isWeatherRadar(Level level, BlockPos pos) {
        if (level == null || pos == null || !level.isLoaded(pos)) {
            return false;
        }
        Block block = level.getBlockState(pos).getBlock();
        BlockEntity blockEntity = level.getBlockEntity(pos);
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        // With no id, the empty strings simply fail every id comparison below.
        String blockId = id == null ? "" : id.toString().toLowerCase(Locale.ROOT);
        String namespace = id == null ? "" : id.getNamespace().toLowerCase(Locale.ROOT);
        String path = id == null ? "" : id.getPath().toLowerCase(Locale.ROOT);
        // Everything is lower-cased, so names like RadarBlock or PMWeather still match.
        String blockClass = block.getClass().getName().toLowerCase(Locale.ROOT);
        String blockEntityClass = blockEntity == null ? "" : blockEntity.getClass().getName().toLowerCase(Locale.ROOT);

        // Matches the exact id, or a block whose path is radar under any namespace containing
        // pmweather.
        boolean exactRadar = "pmweather:radar".equals(blockId) || ("radar".equals(path) && namespace.contains("pmweather"));
        // Fallback on class names: either class must contain pmweather and either must contain
        // radar.
        boolean probableClassSignal = (blockClass.contains("pmweather") || blockEntityClass.contains("pmweather"))
                && (blockClass.contains("radar") || blockEntityClass.contains("radar"));
        return exactRadar || probableClassSignal;
    }

    /**
     * Searches the box of range blocks sideways and yRange blocks up and down around the centre;
     * ties in distance keep the first radar found. Null when there is none.
     */
    static BlockPos findNearestRadar(Level level, BlockPos centre, int range, int yRange) {
        if (level == null || centre == null) {
            return null;
        }
        BlockPos nearest = null;
        double nearestDistSqr = Double.MAX_VALUE;
        // The scan covers (2*range+1)² × (2*yRange+1) positions, and each one reads the block and
        // block entity; range 8 with yRange 4 checks 17 × 17 × 9 = 2601.
        for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-range, -yRange, -range), centre.offset(range, yRange, range))) {
            if (isWeatherRadar(level, pos)) {
                double distSqr = pos.distSqr(centre);
                // Strict < makes an equally distant later match lose to the first.
                if (distSqr < nearestDistSqr) {
                    nearestDistSqr = distSqr;
                    // betweenClosed reuses one mutable position, so the match is copied.
                    nearest = pos.immutable();
                }
            }
        }
        return nearest;
    }
}

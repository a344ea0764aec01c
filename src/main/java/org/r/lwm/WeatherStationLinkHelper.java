/*
 * Recognises weather station blocks by checks on the block's registry id and class names, and
 * records a chosen station in shared state; isWeatherStation only inspects, while activateStation
 * writes TornadoTrackerEvent.LINKED_STATION and LinkCache.
 */
package org.r.lwm;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

final class WeatherStationLinkHelper {
    private WeatherStationLinkHelper() {
    }

    static boolean isWeatherStation(Level level, BlockPos pos) {
        // The isLoaded check comes before any block access, so an unloaded position is reported as
        // not a station instead of being read.
        if (level == null || pos == null || !level.isLoaded(pos)) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();
        BlockEntity blockEntity = level.getBlockEntity(pos);
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        // Ids and class names are lowercased with Locale.ROOT so matching does not depend on the
        // default locale; a missing id becomes an empty string and cannot match.
        String blockId = id == null ? "" : id.toString().toLowerCase(Locale.ROOT);
        String namespace = id == null ? "" : id.getNamespace().toLowerCase(Locale.ROOT);
        String path = id == null ? "" : id.getPath().toLowerCase(Locale.ROOT);
        String blockClass = block.getClass().getName().toLowerCase(Locale.ROOT);
        String blockEntityClass = blockEntity == null ? "" : blockEntity.getClass().getName().toLowerCase(Locale.ROOT);

        boolean exactMetar = "pmweather:metar".equals(blockId) || ("metar".equals(path) && namespace.contains("pmweather"));
        // Fallback match on class names: the block or block entity class must mention pmweather,
        // and one of them must mention metar or station, e.g. a pmweather block whose block entity
        // class name contains station.
        boolean probableClassSignal = (blockClass.contains("pmweather") || blockEntityClass.contains("pmweather"))
                && (blockClass.contains("metar") || blockClass.contains("station") || blockEntityClass.contains("metar") || blockEntityClass.contains("station"));
        return exactMetar || probableClassSignal;
    }

    static void activateStation(BlockPos pos) {
        TornadoTrackerEvent.LINKED_STATION = pos;
        LinkCache.cacheStation(pos);
    }
}

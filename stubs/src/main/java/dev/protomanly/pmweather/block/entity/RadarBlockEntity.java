// Stand-in for PMWeather.
package dev.protomanly.pmweather.block.entity;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.config.ClientConfig;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.WindEngine;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class RadarBlockEntity extends BlockEntity {
    public Map<Long, Float> reflectivityMap = new HashMap<>();
    public Map<Long, Float> velocityMap = new HashMap<>();
    public boolean hasRangeUpgrade = false;
    private int sentHash;

    public RadarBlockEntity(BlockPos pos, BlockState state) {
        super(PMWeather.RADAR_BE.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RadarBlockEntity radar) {
        WeatherHandler handler = GameBusEvents.MANAGERS.get(level.dimension());
        // Sweeps once a second while there are storms; without storms the maps keep what was set.
        if (level.getGameTime() % 20 == 0 && handler != null && !handler.getStorms().isEmpty()) {
            radar.sweep(handler);
        }
        // Clients are sent the maps whenever they change, however they were set.
        int hash = Objects.hash(radar.reflectivityMap, radar.velocityMap, radar.hasRangeUpgrade);
        if (hash != radar.sentHash) {
            radar.sentHash = hash;
            radar.setChanged();
            level.sendBlockUpdated(pos, state, state, 3);
        }
    }

    private void sweep(WeatherHandler handler) {
        // Reflectivity falls off from each storm's centre; velocity is the wind along the beam.
        int res = ClientConfig.radarResolution;
        int grid = res * 2 + 1;
        float step = (hasRangeUpgrade ? 8192.0F : 2048.0F) / res;
        Map<Long, Float> ref = new HashMap<>();
        Map<Long, Float> vel = new HashMap<>();
        for (int x = -res; x <= res; x++) {
            for (int z = -res; z <= res; z++) {
                Vec3 gate = new Vec3(worldPosition.getX() + 0.5 + x * step, worldPosition.getY(), worldPosition.getZ() + 0.5 + z * step);
                float value = 0.0F;
                for (Storm storm : handler.getStorms()) {
                    double reach = Math.max(256.0, storm.width * 3.0);
                    double d = Math.hypot(gate.x - storm.position.x, gate.z - storm.position.z);
                    value = Math.max(value, (float) (storm.rainIntensity * (0.35 + 0.12 * storm.stage) * (1.0 - d / reach)));
                }
                long id = (x + res + 1) + (long) (z + res + 1) * grid;
                ref.put(id, value);
                float radial = 0.0F;
                if (value > 0.0F && (x != 0 || z != 0)) {
                    Vec3 wind = WindEngine.getWind(handler, gate);
                    radial = (float) ((wind.x * x + wind.z * z) / Math.sqrt(x * x + z * z));
                }
                vel.put(id, radial);
            }
        }
        reflectivityMap = ref;
        velocityMap = vel;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("hasRangeUpgrade", hasRangeUpgrade);
        tag.put("reflectivity", writeMap(reflectivityMap));
        tag.put("velocity", writeMap(velocityMap));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        hasRangeUpgrade = tag.getBoolean("hasRangeUpgrade");
        reflectivityMap = readMap(tag.getCompound("reflectivity"));
        velocityMap = readMap(tag.getCompound("velocity"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    private static CompoundTag writeMap(Map<Long, Float> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach((id, value) -> tag.putFloat(Long.toString(id), value));
        return tag;
    }

    private static Map<Long, Float> readMap(CompoundTag tag) {
        Map<Long, Float> map = new HashMap<>();
        for (String key : tag.getAllKeys()) {
            map.put(Long.parseLong(key), tag.getFloat(key));
        }
        return map;
    }
}

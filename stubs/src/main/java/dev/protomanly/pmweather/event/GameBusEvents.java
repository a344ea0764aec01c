// Stand-in for PMWeather.
package dev.protomanly.pmweather.event;

import dev.protomanly.pmweather.data.DataAttachments;
import dev.protomanly.pmweather.weather.WeatherHandler;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "pmweather")
public class GameBusEvents {
    public static final Map<ResourceKey<Level>, WeatherHandler> MANAGERS = new HashMap<>();

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // One handler per dimension, made by the server level and read by both sides.
        if (event.getLevel() instanceof Level level && !level.isClientSide()) {
            MANAGERS.put(level.dimension(), new WeatherHandler(level));
        }
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof Level level) {
            WeatherHandler handler = MANAGERS.get(level.dimension());
            if (handler != null && !event.getChunk().hasData(DataAttachments.MOISTURE)) {
                event.getChunk().setData(DataAttachments.MOISTURE, handler.soilMoisture);
            }
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        Level level = event.getLevel();
        WeatherHandler handler = MANAGERS.get(level.dimension());
        if (handler != null && handler.getWorld() == level) {
            handler.tick();
        }
    }
}

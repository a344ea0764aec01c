/*
 * Checks several world features, each in its own booted game. Line vertices rise once a mobile
 * radar links the radar to a storm, and wind grass draws blades. It also checks the weather
 * observer's trade table, heightmap priming on server chunk load with its 20-tick refresh, and
 * config reloads that apply only to the mod's own spec. Link state is kept in a file read by other
 * test classes, so the first test removes its radar before ending.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import java.lang.reflect.Method;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class WorldSystemsTest {
    @Test
    void projectorDrawsTheLinkedRadarsMapsAndWindGrassDrawsBlades() {
        StandInGame game = StandInGame.boot();
        BlockPos radar = new BlockPos(-7, 64, 9);
        game.placeBlock(new BlockPos(3, 64, 0), Lwm.STORM_PROJECTOR_BLOCK.get().defaultBlockState());
        game.placeBlock(new BlockPos(0, 64, 3), Lwm.WIND_GRASS_BLOCK.get().defaultBlockState());
        game.placeBlock(radar, PMWeather.RADAR.get().defaultBlockState());
        // idle counts line vertices before any link. Blades come in groups of 16 vertices and
        // their number varies, so any count from 24 to 39 groups passes.
        game.frame();
        int idle = game.bufferSource.vertexCount(RenderType.lines());
        int blades = game.bufferSource.vertexCount(RenderType.entityCutoutNoCull(
                ResourceLocation.fromNamespaceAndPath("lwm", "textures/block/wind_grass.png")));
        assertTrue(idle > 0 && blades >= 24 * 16 && blades <= 39 * 16 && blades % 16 == 0, idle + " " + blades);

        // A stage 3 storm, 400 wide with windspeed 130, is placed at 120, 64, 40 and added to the
        // overworld handler's storm list.
        Storm storm = new Storm(GameBusEvents.MANAGERS.get(Level.OVERWORLD), game.serverLevel, 1.0F);
        storm.position = new Vec3(120, 64, 40);
        storm.stage = 3;
        storm.windspeed = 130;
        storm.width = 400;
        storm.weatherHandler.getStorms().add(storm);
        // Using the mobile radar on the radar block makes the link, and 30 ticks run before the
        // next frame.
        game.hold(new ItemStack(Lwm.MOBILE_RADAR.get()));
        game.useItemOn(radar, Direction.UP);
        game.tick(30);
        game.frame();
        // The link must add more than 24 × 20 = 480 line vertices over the idle frame.
        assertTrue(game.bufferSource.vertexCount(RenderType.lines()) > idle + 24 * 20);
        // Removing the radar drops the link from lwm_links.properties, which other test classes read
        game.setBlock(radar, Blocks.AIR.defaultBlockState());
        game.tick();
    }

    @Test
    void weatherObserverTradesAtLevelsOneToFive() {
        StandInGame game = StandInGame.boot();
        StringBuilder trades = new StringBuilder();
        // Each listing is asked for one offer, written as level, cost count and item, then result
        // count and item. The exact string also fixes the order: two offers at each level from 1
        // to 5.
        game.villagerTrades.get(Lwm.WEATHER_OBSERVER.get()).forEach((level, listings) -> listings.forEach(listing -> {
            MerchantOffer offer = listing.getOffer(game.serverPlayer, game.serverLevel.random);
            trades.append(level).append(": ").append(offer.getCostA().getCount()).append(' ')
                    .append(BuiltInRegistries.ITEM.getKey(offer.getCostA().getItem()).getPath()).append(" -> ")
                    .append(offer.getResult().getCount()).append(' ')
                    .append(BuiltInRegistries.ITEM.getKey(offer.getResult().getItem()).getPath()).append("; ");
        }));
        assertEquals("1: 24 paper -> 1 emerald; 1: 3 emerald -> 1 season_outlook; 2: 12 emerald -> 1 mobile_radar; "
                + "2: 4 emerald -> 2 weather_balloon; 3: 18 emerald -> 1 storm_scanner; 3: 20 emerald -> 1 sounding_block; "
                + "4: 24 emerald -> 1 tv; 4: 20 emerald -> 1 research_binder; 5: 32 emerald -> 1 hurricane_phase_monitor; "
                + "5: 28 emerald -> 1 wind_probe; ", trades.toString());
    }

    @Test
    void heightmapsPrimeOnServerChunkLoadAndEvery20TicksNearPlayers() {
        StandInGame game = StandInGame.boot();
        Heightmap.Types surface = Heightmap.Types.WORLD_SURFACE_WG;
        // The surface heightmap is primed when the server loads the chunk at boot, but the
        // client's copy of the same chunk is not.
        assertTrue(game.serverLevel.getChunk(0, 0).hasPrimedHeightmap(surface));
        assertFalse(game.clientLevel.getChunk(0, 0).hasPrimedHeightmap(surface));

        // One tick passes before the stone goes in, and the 19 after it still read the old -65.
        // Only the next tick reports 80, so the value follows a 20-tick refresh rather than each
        // block change.
        game.tick();
        game.setBlock(new BlockPos(5, 80, 5), Blocks.STONE.defaultBlockState());
        game.tick(19);
        assertEquals(-65, game.serverLevel.getChunk(0, 0).getHeight(surface, 5, 5));
        game.tick();
        assertEquals(80, game.serverLevel.getChunk(0, 0).getHeight(surface, 5, 5));
    }

    @Test
    void configValuesLoadIntoFieldsFromTheModsOwnSpecOnly() throws Exception {
        StandInGame.boot();
        assertEquals(Set.of(Items.IRON_INGOT), Config.items);
        // The items list's validator rejects a malformed name instead of throwing.
        Method validator = Config.class.getDeclaredMethod("validateItemName", Object.class);
        validator.setAccessible(true);
        assertFalse((Boolean) validator.invoke(null, "minecraft:Iron_Ingot"));
        IEventBus bus = StandInGame.MODS.get("lwm").getEventBus();
        // The field is set to 1 first, so any reload that writes it would show. A Reloading event
        // for a client config built from an empty spec leaves 1, while one for the mod's first
        // registered config restores 64.
        Config.radarResolution = 1;
        bus.post(new ModConfigEvent.Reloading(new ModConfig(ModConfig.Type.CLIENT, new ModConfigSpec.Builder().build())));
        assertEquals(1, Config.radarResolution);
        bus.post(new ModConfigEvent.Reloading(StandInGame.MODS.get("lwm").getConfigs().get(0)));
        assertEquals(64, Config.radarResolution);
    }
}

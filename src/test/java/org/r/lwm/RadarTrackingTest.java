/*
 * Checks the link state and data that `TornadoTrackerEvent` keeps in static fields. It covers the
 * cadence of the radar map copy and when a link is dropped versus kept across dimensions. It also
 * covers how station risk text and colour follow the weather handler's soundings, how `LinkCache`
 * restores links from the links file after a simulated restart, and research credit from scans.
 * Because links and cache live in statics, `setUp` clears them before each test so one test's link
 * cannot leak into the next.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.r.lwm.RadarTerminalTest.RADAR;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.WeatherHandler;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.r.lwm.client.ResearchTreeScreen;
import standin.StandInGame;

class RadarTrackingTest {
    private static final BlockPos METAR = new BlockPos(3, 64, 3);
    private StandInGame game;

    @BeforeEach
    void setUp() {
        TornadoTrackerEvent.LINKED_RADAR = null;
        TornadoTrackerEvent.LINKED_STATION = null;
        LinkCache.clearRadar();
        LinkCache.clearStation();
    }

    private void linkStation() {
        game.setBlock(METAR, PMWeather.METAR.get().defaultBlockState());
        game.hold(new ItemStack(Lwm.STORM_DATA_CORE.get()));
        game.useItemOn(METAR, Direction.UP);
    }

    private List<String> risks() {
        // Collects the five day risks in order, day 1 first, so the tests can compare them as one
        // list.
        return List.of(TornadoTrackerEvent.getDay1Risk(), TornadoTrackerEvent.getDay2Risk(), TornadoTrackerEvent.getDay3Risk(),
                TornadoTrackerEvent.getDay4Risk(), TornadoTrackerEvent.getDay5Risk());
    }

    @Test
    void radarMapsCopiedEveryFifthLevelTick() {
        game = RadarTerminalTest.linkedRadar(false);
        RadarBlockEntity radar = (RadarBlockEntity) game.serverLevel.getBlockEntity(RADAR);
        // The map object is replaced rather than mutated, so the copy must read the radar's
        // current field each time.
        radar.reflectivityMap = Map.of(1L, 0.5f);
        // Waits for the first copy, which must arrive within three game ticks.
        for (int ticks = 0; TornadoTrackerEvent.REFLECTIVITY_MAP.get(1L) == null; ticks++) {
            assertTrue(ticks < 3);
            game.tick();
        }
        // Server and client level each tick once a game tick, so the next copy comes 2.5 ticks later.
        radar.reflectivityMap = Map.of(1L, 0.7f);
        // One tick is not enough for the next copy, so the old 0.5 is still there; two more ticks
        // bring 0.7.
        game.tick();
        assertEquals(0.5f, TornadoTrackerEvent.REFLECTIVITY_MAP.get(1L));
        game.tick(2);
        assertEquals(0.7f, TornadoTrackerEvent.REFLECTIVITY_MAP.get(1L));
    }

    @Test
    void removedRadarDropsItsLinkButAnotherDimensionDoesNot() {
        game = RadarTerminalTest.linkedRadar(true);
        assertTrue(TornadoTrackerEvent.REFLECTIVITY_MAP.containsValue(0.8f));
        // The nether ticks with a chunk loaded at the radar's coordinates, where it has no radar.
        ServerLevel nether = new ServerLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether")));
        nether.getChunkAt(RADAR);
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(nether));
        // A tick in a dimension without the radar leaves both the link and the copied map
        // untouched.
        assertEquals(RADAR, TornadoTrackerEvent.LINKED_RADAR);
        assertTrue(TornadoTrackerEvent.REFLECTIVITY_MAP.containsValue(0.8f));
        // With the radar gone from its own level, one tick clears the link, the cached link and
        // the copied map.
        game.setBlock(RADAR, Blocks.AIR.defaultBlockState());
        game.tick();
        assertNull(TornadoTrackerEvent.LINKED_RADAR);
        assertNull(LinkCache.getCachedRadar());
        assertTrue(TornadoTrackerEvent.REFLECTIVITY_MAP.isEmpty());
    }

    @Test
    void stationRisksAndColourFollowSoundings() {
        game = StandInGame.boot();
        linkStation();
        // Twenty ticks give the station time to report; default soundings yield a marginal risk
        // and green (0x00FF00).
        game.tick(20);
        assertEquals(List.of("MRGL (2/6)", "MRGL (2/6)", "MRGL (2/6)", "MRGL (2/6)", "MRGL (2/6)"), risks());
        assertEquals(0x00FF00, TornadoTrackerEvent.CURRENT_SPC_COLOR);
        WeatherHandler weather = GameBusEvents.MANAGERS.get(game.serverLevel.dimension());
        // Hotter, moister air with a steeper lapse rate raises every day to enhanced risk and
        // orange (0xFFA500).
        weather.surfaceTemperature = 32f;
        weather.surfaceDewpoint = 24f;
        weather.lapseRate = 9f;
        game.tick(20);
        assertEquals(List.of("ENH (4/6)", "ENH (4/6)", "ENH (4/6)", "ENH (4/6)", "ENH (4/6)"), risks());
        assertEquals(0xFFA500, TornadoTrackerEvent.CURRENT_SPC_COLOR);
    }

    @Test
    void linksSurviveRestartThroughLinksFile() throws Exception {
        game = RadarTerminalTest.linkedRadar(false);
        linkStation();
        // A restart: the links and LinkCache's memory are gone, only lwm_links.properties remains.
        TornadoTrackerEvent.LINKED_RADAR = null;
        TornadoTrackerEvent.LINKED_STATION = null;
        // `loaded` and `CACHE` are private, so reflection resets them to force `LinkCache` to read
        // the file again.
        Field loaded = LinkCache.class.getDeclaredField("loaded");
        Field cache = LinkCache.class.getDeclaredField("CACHE");
        loaded.setAccessible(true);
        cache.setAccessible(true);
        loaded.set(null, false);
        ((Properties) cache.get(null)).clear();
        // The new game only places the blocks; no item is used, so one tick must restore both
        // links from the file alone.
        game = StandInGame.boot();
        game.setBlock(RADAR, PMWeather.RADAR.get().defaultBlockState());
        game.setBlock(METAR, PMWeather.METAR.get().defaultBlockState());
        game.tick();
        assertEquals(RADAR, TornadoTrackerEvent.LINKED_RADAR);
        assertEquals(METAR, TornadoTrackerEvent.LINKED_STATION);
    }

    @Test
    void researchCreditedFromScansShowsInResearchTree() {
        game = RadarTerminalTest.linkedRadar(true);
        // A world a day old: scan and intercept credits wait 200 and 1200 ticks from time zero.
        game.serverLevel.setGameTime(24000);
        game.clientLevel.setGameTime(24000);
        game.tick(5);
        assertTrue(game.output().containsAll(List.of("[chat] Tornado intercept credited: +220 research XP",
                "[chat] Research unlocked: Intercept Team")), game.output()::toString);
        game.mc.setScreen(new ResearchTreeScreen(null));
        assertTrue(game.frame().drawnText.contains("Tier: Intercept Team"));

        // A world joined with an earlier game time is credited too.
        game = RadarTerminalTest.linkedRadar(true);
        // 1200 is exactly the intercept wait, so a world whose time starts there is still credited
        // within five ticks.
        game.serverLevel.setGameTime(1200);
        game.clientLevel.setGameTime(1200);
        game.tick(5);
        assertTrue(game.output().contains("[chat] Tornado intercept credited: +220 research XP"), game.output()::toString);
    }
}

/*
 * Tests the Storm Scanner item: linking a radar or a METAR, toggling the HUD, cycling modes, and
 * the HUD text drawn for a radar holding a prepared rotation couplet. Before booting, each test
 * resets the static link and product state in TornadoTrackerEvent, LinkCache and
 * WeatherProductManager, because static fields outlive a single game. It then puts a scanner in
 * hand. placeCoupletRadar is static and package-visible, and it writes reflectivity and velocity
 * maps straight into the server radar's block entity.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class StormScannerTest {
    static final BlockPos RADAR = new BlockPos(0, 64, 64);
    private static final BlockPos METAR = new BlockPos(3, 64, 0);
    private StandInGame game;

    @BeforeEach
    void boot() {
        TornadoTrackerEvent.LINKED_RADAR = null;
        TornadoTrackerEvent.LINKED_STATION = null;
        LinkCache.clearRadar();
        LinkCache.clearStation();
        WeatherProductManager.clear();
        // The outlook text and soil moisture are static too, so they are reset as well.
        TornadoTrackerEvent.CURRENT_SPC_OUTLOOK = "NO SIGNAL";
        TornadoTrackerEvent.currentSoilMoisture = 0.0F;
        Config.enableStormScannerHud = true;
        game = StandInGame.boot();
        game.hold(new ItemStack(Lwm.STORM_SCANNER.get()));
    }

    // A radar whose maps hold a 100 m/s gate-to-gate couplet in a 60 dBZ core, 11 gates east.
    static void placeCoupletRadar(StandInGame game) {
        game.placeBlock(RADAR, PMWeather.RADAR.get().defaultBlockState());
        RadarBlockEntity radar = (RadarBlockEntity) game.serverLevel.getBlockEntity(RADAR);
        Map<Long, Float> ref = new HashMap<>();
        Map<Long, Float> vel = new HashMap<>();
        for (int x = 6; x <= 16; x++) {
            for (int z = -2; z <= 2; z++) {
                // Gate offsets x and z are packed into one key, with 129 keys per row. For
                // example, gate 10, 0 gives 75 + 65 × 129 = 8460.
                long id = (x + 65) + (z + 65) * 129L;
                ref.put(id, 0.8F);
                // Gate 10 carries 50 and gate 12 carries -50, a difference of 100 across two
                // gates. The reflective band spans x 6 to 16 and z -2 to 2.
                vel.put(id, x == 10 ? 50F : x == 12 ? -50F : 0F);
            }
        }
        radar.reflectivityMap = ref;
        radar.velocityMap = vel;
    }

    private ItemStack scanner() {
        return game.serverPlayer.getMainHandItem();
    }

    private List<String> hud() {
        return game.frame().drawnText;
    }

    @Test
    void scannerLinksRadarOrStationTogglesHudAndCyclesMode() {
        game.placeBlock(RADAR, PMWeather.RADAR.get().defaultBlockState());
        game.placeBlock(METAR, PMWeather.METAR.get().defaultBlockState());
        game.setBlock(RADAR.east(), Blocks.STONE.defaultBlockState());
        // Stone is neither a radar nor a station, so the scanner passes.
        assertEquals(InteractionResult.PASS, game.useItemOn(RADAR.east(), Direction.UP));

        game.useItemOn(RADAR, Direction.UP);
        assertEquals(RADAR, TornadoTrackerEvent.LINKED_RADAR);
        assertEquals(RADAR, LinkCache.getCachedRadar());
        // Linking a radar also turns the HUD on.
        assertTrue(scanner().get(Lwm.HUD_OPEN.get()));
        assertTrue(game.output().contains("[actionbar] Storm Scanner linked radar at 0, 64, 64"));

        game.useItemOn(METAR, Direction.UP);
        assertEquals(METAR, TornadoTrackerEvent.LINKED_STATION);
        // Loading a station switches the scanner to outlook mode.
        assertEquals(StormScannerItem.MODE_OUTLOOK, scanner().get(Lwm.SCANNER_MODE.get()));
        assertTrue(game.output().contains("[actionbar] Storm Scanner loaded station outlook data at 3, 64, 0"));

        game.useItemInAir();
        assertEquals(false, scanner().get(Lwm.HUD_OPEN.get()));
        assertTrue(game.output().contains("[actionbar] Storm Scanner HUD: OFF"));
        // With the HUD toggled off, nothing is drawn.
        assertEquals(List.of(), hud());
        game.setSneaking(true);
        game.useItemInAir();
        assertEquals(false, scanner().get(Lwm.HUD_OPEN.get()), "held back by the toggle's cooldown");
        // Twelve ticks later the cooldown has passed, and the sneaking use cycles the mode from
        // outlook to summary.
        game.tick(12);
        game.useItemInAir();
        assertEquals(StormScannerItem.MODE_SUMMARY, scanner().get(Lwm.SCANNER_MODE.get()));
        assertTrue(game.output().contains("[actionbar] Storm Scanner mode: Summary"));

        List<String> tooltip = scanner().getTooltipLines(Item.TooltipContext.EMPTY, game.serverPlayer, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
        assertTrue(tooltip.containsAll(List.of("HUD: OFF", "Mode: Summary", "Research tiers increase scan range and refresh speed.")));
    }

    @Test
    void hudShowsSummaryCellsAndOutlookOfTheCouplet() {
        placeCoupletRadar(game);
        game.useItemOn(RADAR, Direction.UP);
        // 125 ticks span several of the 20-tick refreshes that the HUD reports.
        game.tick(125);
        List<String> text = hud();
        assertTrue(text.containsAll(List.of("STORM SCANNER - Summary", "G2G: 168 mph | Tornado Warning",
                "Cells: 1 | nearest 358 m E", "Types: Tornado, Large Hail", "Range 64 | refresh 20t")), text.toString());
        assertTrue(text.contains("MD 89% | tornado potential increasing"), text.toString());

        game.setSneaking(true);
        // A sneaking use in the air moves the HUD from summary to cells.
        game.useItemInAir();
        assertTrue(hud().containsAll(List.of("STORM SCANNER - Cells", "1 cell, strongest first", "#1 168 mph 358 m E")));

        game.setSneaking(false);
        game.tick(8);
        game.placeBlock(METAR, PMWeather.METAR.get().defaultBlockState());
        // Loading the METAR switches the HUD to outlook with five day lines.
        game.useItemOn(METAR, Direction.UP);
        game.tick(20);
        text = hud();
        assertTrue(text.containsAll(List.of("STORM SCANNER - Outlook", "Station 3, 64, 0", "Day 1: MRGL (2/6)",
                "Day 2: MRGL (2/6)", "Day 3: MRGL (2/6)", "Day 4: MRGL (2/6)", "Day 5: MRGL (2/6)")), text.toString());
    }

    @Test
    void hudNamesMissingRadarObeysConfigAndGrowsWithResearch() {
        // An air use with nothing linked turns the HUD on, and it names the missing radar.
        game.useItemInAir();
        assertTrue(hud().containsAll(List.of("No linked radar", "Right-click a PMWeather radar to link")));
        Config.enableStormScannerHud = false;
        // With the HUD config off, nothing draws even though the HUD is open.
        assertEquals(List.of(), hud());
        Config.enableStormScannerHud = true;

        placeCoupletRadar(game);
        game.tick(12);
        game.useItemOn(RADAR, Direction.UP);
        assertTrue(hud().contains("Range 64 | refresh 20t"));
        StormResearch.recordScan(game.clientPlayer, 1200, 100, 150.0F, 3);
        // After this scan is recorded, the range grows from 64 to 160 and the refresh drops from
        // 20 to 15 ticks.
        assertTrue(hud().contains("Range 160 | refresh 15t"));
    }
}

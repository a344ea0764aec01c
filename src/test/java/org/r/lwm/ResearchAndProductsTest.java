/*
 * Tests three client features that read shared static state. `StormResearch` throttles scan and
 * intercept credit by game time, unlocks tiers, and hands out items only to the server player.
 * `WeatherProductManager` builds watches and discussions from radar maps, caches them for 100
 * ticks, and draws them on the radar view, HUD and TV pixels. `StormTypeIcons` picks hazard icons
 * from cell speeds, surface wind, soil moisture, rain and thunder. `boot` resets the config and
 * static fields those features read, because values set by one test would otherwise carry into the
 * next.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.r.lwm.StormTypeIcons.StormType.FLOOD;
import static org.r.lwm.StormTypeIcons.StormType.HAIL;
import static org.r.lwm.StormTypeIcons.StormType.LIGHTNING;
import static org.r.lwm.StormTypeIcons.StormType.ROTATION;
import static org.r.lwm.StormTypeIcons.StormType.SQUALL;
import static org.r.lwm.StormTypeIcons.StormType.TORNADO;
import static org.r.lwm.StormTypeIcons.StormType.WIND;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class ResearchAndProductsTest {
    private StandInGame game;

    @BeforeEach
    void boot() {
        Config.enableWeatherProducts = true;
        TornadoTrackerEvent.CURRENT_SPC_OUTLOOK = "NO SIGNAL";
        TornadoTrackerEvent.currentWindSpeed = 0.0F;
        TornadoTrackerEvent.currentSoilMoisture = 0.0F;
        WeatherProductManager.clear();
        game = StandInGame.boot();
    }

    private static int count(Player player, Item item) {
        // Sums stack counts across the main inventory, so several partial stacks of one item add
        // up.
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void researchIsThrottledAndTiersRewardOnTheServerOnly() {
        Player server = game.serverPlayer;
        // Only the scans at 200 and 600 are credited: 199 is before the 200-tick wait, and 399 is
        // under 200 ticks after the credited scan at 200. The second snapshot value is 100 + 100
        // from those two scans.
        StormResearch.recordScan(server, 199, 4096, 0.0F, 0);
        StormResearch.recordScan(server, 200, 100, 0.0F, 0);
        StormResearch.recordScan(server, 399, 4096, 0.0F, 0);
        StormResearch.recordScan(server, 600, 100, 150.0F, 3);
        // The 150 mph scan at 600 gives no intercept yet, because intercepts wait until tick 1200.
        assertEquals(new StormResearch.Snapshot(90, 200, 0, 0, 0, 0), StormResearch.snapshot(server), "intercepts wait 1200 ticks");
        StormResearch.recordScan(server, 1200, 100, 150.0F, 3);
        StormResearch.recordScan(server, 1400, 100, 150.0F, 3);
        // Two more credited scans raise the second value to 4 * 100 = 400 and count the first
        // intercept.
        assertEquals(new StormResearch.Snapshot(486, 400, 1, 2, 96, 5), StormResearch.snapshot(server));
        assertTrue(game.output().containsAll(List.of("[chat] Tornado intercept credited: +220 research XP",
                "[chat] Research unlocked: Intercept Team")));
        // The intercept tier gives the server player one probe and no data core.
        assertEquals(List.of(0, 1), List.of(count(server, Lwm.STORM_DATA_CORE.get()), count(server, Lwm.TORNADO_INTERCEPT_PROBE.get())));
        // Fifteen 320 mph scans, one every 200 ticks from 1600 to 4400, carry the player to tier
        // 3, which gives two chipsets.
        for (long t = 1600; t <= 4400; t += 200) {
            StormResearch.recordScan(server, t, 100, 320.0F, 4);
        }
        assertEquals(3, StormResearch.tier(server), "3,000 XP path");
        assertEquals(2, count(server, Lwm.MESONET_CHIPSET.get()));

        game.clearOutput();
        Player client = game.clientPlayer;
        for (long t = 200; t <= 2400; t += 200) {
            // Only ticks 1200 and 2400 divide by 1200, so two of the twelve client scans are
            // tornado intercepts.
            boolean tornado = t % 1200 == 0;
            StormResearch.recordScan(client, t, 4096, tornado ? 150.0F : 0.0F, tornado ? 3 : 0);
        }
        // Twelve credited client scans of 4096 each give 12 * 4096 = 49152.
        assertEquals(new StormResearch.Snapshot(804, 49152, 2, 3, 160, 10), StormResearch.snapshot(client));
        assertTrue(game.output().containsAll(List.of("[chat] Research unlocked: Doppler Analyst",
                "[chat] Research unlocked: Intercept Team", "[chat] Research unlocked: Mesoscale Lab")));
        // The client side announces unlocks but never puts items in the inventory.
        assertTrue(client.getInventory().items.stream().allMatch(ItemStack::isEmpty));
    }

    @Test
    void productsFromRadarMapsRefreshAndDrawOnRadarHudAndTv() {
        Map<Long, Float> ref = new HashMap<>();
        Map<Long, Float> vel = new HashMap<>();
        // An 11 by 5 block of 0.8 echo, with +50 in column 10 and -50 in column 12 to form a
        // velocity couplet.
        for (int x = 6; x <= 16; x++) {
            for (int z = -2; z <= 2; z++) {
                ref.put((x + 65) + (z + 65) * 129L, 0.8F);
                vel.put((x + 65) + (z + 65) * 129L, x == 10 ? 50F : x == 12 ? -50F : 0F);
            }
        }
        // The update time starts the 100-tick cache checked below.
        game.clientLevel.setGameTime(1000);
        List<WeatherProductManager.Product> products = WeatherProductManager.update(game.clientLevel, ref, vel, 64, 8, 8);
        assertEquals(List.of("MD 89% | tornado potential increasing", "ERO 88% | training rain/flooding risk",
                "SVR WATCH 86% | hail/wind corridor", "TOR WATCH 68% | organized low-level rotation"),
                products.stream().map(WeatherProductManager.Product::compactLine).toList());
        assertEquals("hail 2.1 in | wind 168 mph | tor EF4", products.get(3).hazardLine());

        GuiGraphics g = new GuiGraphics(game.mc, new MultiBufferSource.BufferSource());
        // The 400 by 240 view is passed last; changing one position argument to 99999 below pushes
        // every box off that view.
        WeatherProductManager.drawRadarProducts(g, game.mc.font, products, 200, 120, 0.1F, 8, 8, 8, 8, 0, 0, 400, 240);
        assertTrue(g.drawnText.containsAll(List.of("TOR WATCH 68%", "hail 2.1 in | wind 168 mph | tor EF4", "ERO 88%")));
        g.drawnText.clear();
        WeatherProductManager.drawRadarProducts(g, game.mc.font, products, 200, 120, 0.1F, 99999, 8, 8, 8, 0, 0, 400, 240);
        assertEquals(List.of(), g.drawnText, "boxes outside the view are skipped");
        // The HUD shows the first product's line and the tornado watch's hazard line.
        WeatherProductManager.drawHudProductSummary(g, game.mc.font, 0, 0, 400);
        assertEquals(List.of("MD 89% | tornado potential increasing", "hail 2.1 in | wind 168 mph | tor EF4"), g.drawnText);
        int[] pixels = new int[128 * 128];
        // The TV receives a 128-pixel-wide buffer and draws coloured borders for the tornado watch
        // and the rainfall product.
        WeatherProductManager.drawTvProducts(pixels, 128, products, 64);
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == 0xFF2A2AFF), "tornado watch border");
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == 0xFFFFB819), "rainfall border");

        Map<Long, Float> rain = new HashMap<>(ref);
        rain.replaceAll((id, v) -> 0.3F);
        game.clientLevel.setGameTime(1099);
        // At 1099, under 100 ticks after 1000, the old list is returned even though the maps
        // changed.
        assertEquals(products, WeatherProductManager.update(game.clientLevel, rain, rain, 64, 8, 8), "cached until 100 ticks");
        TornadoTrackerEvent.currentSoilMoisture = 0.7F;
        // At 1100 the products are rebuilt: weak 0.3 echo with wet soil leaves only the flooding
        // product.
        game.clientLevel.setGameTime(1100);
        assertEquals(List.of("ERO 38% | training rain/flooding risk"), WeatherProductManager.update(game.clientLevel, rain, rain, 64, 8, 8)
                .stream().map(WeatherProductManager.Product::compactLine).toList());
        // Time earlier than the last update does not trigger a rebuild, so the one-product list
        // stays until `clear`.
        game.clientLevel.setGameTime(0);
        assertEquals(1, WeatherProductManager.update(game.clientLevel, ref, vel, 64, 8, 8).size(), "time ran back: kept");
        WeatherProductManager.clear();
        assertEquals(4, WeatherProductManager.update(game.clientLevel, ref, vel, 64, 8, 8).size());

        Config.enableWeatherProducts = false;
        // With products disabled, `update` returns nothing and `drawTvProducts` leaves every pixel
        // at 0.
        assertEquals(List.of(), WeatherProductManager.update(game.clientLevel, ref, vel, 64, 8, 8));
        pixels = new int[128 * 128];
        WeatherProductManager.drawTvProducts(pixels, 128, products, 64);
        assertTrue(Arrays.stream(pixels).allMatch(p -> p == 0));
    }

    private static List<TornadoTrackerScreen.StormCell> cells(float... mph) {
        List<TornadoTrackerScreen.StormCell> cells = new ArrayList<>();
        for (float speed : mph) {
            // Each cell gets one sample at the origin carrying the given speed.
            cells.add(new TornadoTrackerScreen.StormCell());
            cells.get(cells.size() - 1).add(0.0F, 0.0F, speed);
        }
        return cells;
    }

    @Test
    void stormTypesFollowShearWindSoilThunderAndCellCount() {
        // Speed thresholds: 74 gives nothing, 75 rotation, 105 adds hail, and 140 turns rotation
        // into tornado.
        assertEquals(List.of(), StormTypeIcons.detect((RadarAnalysis.ScanResult) null, null));
        assertEquals(List.of(), StormTypeIcons.detect(cells(74), null));
        assertEquals(List.of(ROTATION), StormTypeIcons.detect(cells(75, 40), null));
        assertEquals(List.of(ROTATION, HAIL), StormTypeIcons.detect(cells(105), null));
        assertEquals(List.of(TORNADO, HAIL), StormTypeIcons.detect(cells(140), null));

        TornadoTrackerEvent.currentWindSpeed = 12.0F;
        // With 12 surface wind, three 60 mph cells form a squall line, but two do not.
        assertEquals(List.of(SQUALL), StormTypeIcons.detect(cells(60, 60, 60), null));
        assertEquals(List.of(), StormTypeIcons.detect(cells(60, 60), null));
        TornadoTrackerEvent.currentWindSpeed = 20.0F;
        TornadoTrackerEvent.currentSoilMoisture = 0.7F;
        game.clientLevel.setRainLevel(1.0F);
        game.clientLevel.setThunderLevel(1.0F);
        // Strong wind, wet soil, rain and thunder add wind, flood and lightning icons ahead of the
        // squall icon in a fixed order.
        assertEquals(List.of(WIND, FLOOD, LIGHTNING, SQUALL), StormTypeIcons.detect(cells(60, 60, 60), game.clientLevel));
        assertEquals(List.of(TORNADO, HAIL, WIND, FLOOD, LIGHTNING), StormTypeIcons.detect(cells(150, 60, 60), game.clientLevel));
    }
}

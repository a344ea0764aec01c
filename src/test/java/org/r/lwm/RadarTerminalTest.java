/*
 * Exercises the mobile radar terminal end to end: a radar block is placed, optionally seeded with
 * a rotation couplet, and linked by using the mobile radar item on it. `linkedRadar` then ticks so
 * the linked maps reach the client before the terminal screen opens. The first test checks the
 * map, TVS icon, cell count, storm-type panel and a tornado warning that only appears after more
 * than five seconds of wall-clock time. The second test draws a tornado polygon around the screen
 * point and checks the chat post and the notebook file it writes. `RADAR` and `linkedRadar` are
 * also used by `RadarTrackingTest`.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferUploader;
import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class RadarTerminalTest {
    static final BlockPos RADAR = new BlockPos(5, 64, 5);
    private StandInGame game;

    // A couplet of +v/-v in columns cx, cx+1 over rows cz.., inside a 60 dBZ core; radar grid 64, 32 blocks a gate.
    static void couplet(Map<Long, Float> ref, Map<Long, Float> vel, int cx, int cz, int rows, float v) {
        for (int x = -64; x <= 64; x++) {
            for (int z = -64; z <= 64; z++) {
                // Packs a gate offset from -64..64 into one key as column x + 65 plus row (z + 65)
                // times 129, so gate (20, 10) becomes 85 + 75 * 129 = 9760.
                long id = x + 65 + (z + 65) * 129L;
                boolean row = z >= cz && z < cz + rows;
                // The core is a disc of radius under 6 gates around (cx, cz), not around the
                // couplet's middle. `max` keeps the stronger echo where calls overlap.
                ref.merge(id, Math.hypot(x - cx, z - cz) < 6 ? 0.8f : 0f, Math::max);
                // Velocities are summed, so overlapping couplets add up instead of replacing each
                // other.
                vel.merge(id, row && x == cx ? v : row && x == cx + 1 ? -v : 0f, Float::sum);
            }
        }
    }

    // Places the radar with a 121 mph couplet centred 656, 368 blocks from it (or empty maps) and links it.
    static StandInGame linkedRadar(boolean withCouplet) {
        StandInGame game = StandInGame.boot();
        game.setBlock(RADAR, PMWeather.RADAR.get().defaultBlockState());
        RadarBlockEntity radar = (RadarBlockEntity) game.serverLevel.getBlockEntity(RADAR);
        if (withCouplet) {
            // Columns 20 and 21 over rows 10..13 put the couplet's centre at gate (20.5, 11.5),
            // which is 20.5 * 32 = 656 and 11.5 * 32 = 368 blocks.
            couplet(radar.reflectivityMap, radar.velocityMap, 20, 10, 4, 72f);
        }
        game.hold(new ItemStack(Lwm.MOBILE_RADAR.get()));
        game.useItemOn(RADAR, Direction.UP);
        // Five game ticks cover the radar map copy, which runs every fifth level tick (about every
        // 2.5 game ticks).
        game.tick(5);
        return game;
    }

    private int screenVertices() {
        // Counts only the vertices uploaded during one render call. The mouse at (-1, -1) keeps
        // any hover content out of the count.
        int before = BufferUploader.drawnVertices();
        game.mc.screen.render(new GuiGraphics(game.mc, game.bufferSource), -1, -1, 0f);
        return BufferUploader.drawnVertices() - before;
    }

    private List<String> frameText() {
        return game.frame().drawnText;
    }

    @Test
    void terminalShowsRadarTvsStormTypesAndWarningAfterDelay() throws Exception {
        game = linkedRadar(true);
        game.useItemInAir();
        assertTrue(game.mc.screen instanceof TornadoTrackerScreen);
        assertTrue(frameText().contains("Radar 5, 64, 5 | REFLECTIVITY"));
        int mapOnly = screenVertices();
        // The tick after opening lets the screen analyse the copied maps and place the TVS icon.
        game.tick();
        // One TVS icon (tile, four triangles, marker bar: 20 vertices) over the same map.
        assertEquals(mapOnly + 20, screenVertices());
        List<String> text = frameText();
        // Accepts a next-packet countdown anywhere from 45 to 60 seconds, since the exact value
        // depends on timing.
        assertTrue(text.stream().anyMatch(s -> s.matches("Packet 0s ago, next in (4[5-9]|5\\d|60)s \\| Cells: 1")), text::toString);
        assertFalse(text.stream().anyMatch(s -> s.contains("TORNADO WARNING")), text::toString);
        // The first click opens the storm-types panel; the click at (42, 56) then shows the hail
        // entry.
        game.click(20, 56);
        assertTrue(frameText().containsAll(List.of("Storm Types", "Rotation", "Rotating storm")));
        game.click(42, 56);
        assertTrue(frameText().contains("Large Hail"));
        // Real time, not game ticks, gates the warning, so the test sleeps just over five seconds
        // before ticking again.
        Thread.sleep(5100);
        game.tick();
        // Screen pixel 213 is X 0, and 110 pixels span 2048 blocks, so X 656 sits at 213 + 656 *
        // 110 / 2048 ≈ 248.2. Z 368 likewise sits at 120 + 368 * 110 / 2048 ≈ 139.8, putting the
        // mouse over the couplet.
        game.mouseX = 213 + 656 * 110 / 2048.0;
        game.mouseY = 120 + 368 * 110 / 2048.0;
        text = frameText();
        assertTrue(text.containsAll(List.of("EF3 TORNADO WARNING 121 mph @ X:656 Z:368", "TORNADO WARNING", "Est. Max Wind: 121 mph")),
                text::toString);
    }

    @Test
    void polygonDrawnOverPlayerPostsWarning() throws Exception {
        game = linkedRadar(false);
        game.useItemInAir();
        // An echo at gate (64, 0), on the grid's last column, is drawn.
        int empty = screenVertices();
        ((RadarBlockEntity) game.serverLevel.getBlockEntity(RADAR)).reflectivityMap.put(64 + 65 + 65 * 129L, 0.8f);
        // Waits for the map copy so the new single echo reaches the screen as one quad.
        game.tick(5);
        assertEquals(empty + 4, screenVertices());
        game.pressButton("Tornado");
        // Each click adds a polygon point. The triangle (203, 110), (223, 110), (213, 130)
        // encloses (213, 120), the pixel the first test maps to X 0, Z 0.
        game.click(203, 110);
        game.click(223, 110);
        assertTrue(frameText().contains("Drawing TORNADO polygon: click to add points (2)"));
        game.click(213, 130);
        game.pressButton("Finish");
        // The finished polygon is posted over the next ticks.
        game.tick(2);
        // Exactly one post message is expected, so a second warning for the same polygon would
        // fail here.
        assertEquals(1, game.output().stream().filter("[chat] Post sent: N/A by NWS Surveyor System (live for 20 minutes)"::equals).count());
        File dir = new File(game.mc.gameDirectory, "lwm_notebooks");
        // Takes the file whose name sorts last as the newest post.
        String newest = Arrays.stream(dir.list()).max(String::compareTo).orElseThrow();
        String post = Files.readString(new File(dir, newest).toPath());
        assertTrue(post.startsWith("AUTHOR:NWS Surveyor System\nIMAGE:none\nEXPIRES:"), post);
        assertTrue(post.endsWith("Reason: A TORNADO WARNING includes your current location! Take cover immediately!"), post);
    }
}

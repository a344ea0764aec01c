/*
 * Unit checks of the radar rules with no game booted: grouping shear into cells with tier and
 * bearing, the packet cache's timing, reading and filling the link cache file, and Polygon's
 * warning gates, storm types and geometry. The couplet helper from RadarTerminalTest paints shear
 * into the reflectivity and velocity maps held in fields, which are fresh for each test.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.r.lwm.RadarTerminalTest.couplet;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import net.minecraft.core.BlockPos;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.r.lwm.TornadoTrackerScreen.StormCell;

class RadarRulesTest {
    private final Map<Long, Float> ref = new HashMap<>();
    private final Map<Long, Float> vel = new HashMap<>();

    /**
     * Builds an nx by nz grid of points, all with one wind speed: i % nx is the column and i / nx
     * the row, so with nx = 4 and spacing 32, i = 5 sits at (x0 + 32, z0 + 32).
     */
    private static StormCell cell(float x0, float z0, int nx, int nz, float spacing, float mph) {
        StormCell cell = new StormCell();
        for (int i = 0; i < nx * nz; i++) {
            cell.add(x0 + i % nx * spacing, z0 + i / nx * spacing, mph);
        }
        return cell;
    }

    /**
     * Corners come in order around the square, as the polygon methods take them.
     */
    private static List<float[]> square(float x, float z, float size) {
        return List.of(new float[]{x, z}, new float[]{x + size, z}, new float[]{x + size, z + size}, new float[]{x, z + size});
    }

    @Test
    void analysisGroupsShearOver58MphIntoCellsWithTierAndBearing() {
        couplet(ref, vel, 20, 10, 4, 72f);
        couplet(ref, vel, -40, -40, 4, 35f);
        // maxWindSpeed scales with the couplet value: 72 gives 120.79 and 35 gives 58.72, a ratio
        // near 1.678 both times, so 34.5 gives about 57.9, under 58 mph, and forms no cell.
        couplet(ref, vel, 40, -40, 4, 34.5f);
        List<StormCell> cells = RadarAnalysis.analyzeCells(ref, vel, 64);
        assertEquals(2, cells.size());
        assertEquals(List.of(656f, 368f, 16, 120.79f), List.of(cells.get(1).getCenterX(), cells.get(1).getCenterZ(),
                cells.get(1).points.size(), Math.round(cells.get(1).maxWindSpeed * 100) / 100f));
        assertEquals(List.of(-1264f, -1232f, 58.72f), List.of(cells.get(0).getCenterX(), cells.get(0).getCenterZ(),
                Math.round(cells.get(0).maxWindSpeed * 100) / 100f));
        // The observer at z = 1368 is 1000 blocks from the cell at (656, 368), which lies toward
        // -z at bearing 0; seen from (0, 368), the cell lies toward +x at bearing 90.
        RadarAnalysis.ScanResult north = RadarAnalysis.analyzeGateToGate(ref, vel, 64, 656, 1368);
        assertEquals(List.of(2, 2, 1000f, 0f), List.of(north.tier(), north.cellCount(), north.nearestCellDistance(), north.nearestCellBearing()));
        assertEquals(90f, RadarAnalysis.analyzeGateToGate(ref, vel, 64, 0, 368).nearestCellBearing());
        // 75 and 100 are inclusive lower bounds of tiers 1 and 2, which is why the 120.79 mph cell
        // gives the tier 2 seen above.
        assertEquals(List.of(0, 1, 1, 2, 3, 4), List.of(74.9f, 75f, 99.9f, 100f, 140f, 190f).stream().map(RadarAnalysis::warningTier).toList());
        assertTrue(RadarAnalysis.analyzeCells(ref, Map.of(), 64).isEmpty());
    }

    @Test
    void packetCacheHoldsCopiedCellsUntilItsDelayRunsOut() {
        // Setting both min and max to 5 seconds fixes the delay at 100 ticks, so a packet taken at
        // 1000 holds until 1100.
        Config.radarPacketMinSeconds = 5;
        Config.radarPacketMaxSeconds = 5;
        couplet(ref, vel, 20, 10, 4, 72f);
        assertEquals(0, RadarPacketCache.secondsSinceLast(1000));
        List<StormCell> live = RadarAnalysis.analyzeCells(ref, vel, 64);
        List<StormCell> packet = RadarPacketCache.getOrUpdate(live, 1000);
        assertNotSame(live.get(0), packet.get(0));
        assertEquals(live.get(0).points.size(), packet.get(0).points.size());
        // Within the delay the same list comes back even though the new input is empty.
        assertSame(packet, RadarPacketCache.getOrUpdate(List.of(), 1099));
        // Seconds are counted from ticks: 21 ticks left at 1079 round up to 2, 20 at 1080 give 1,
        // and 99 ticks since at 1099 round down to 4.
        assertEquals(List.of(2, 1, 4), List.of(RadarPacketCache.secondsUntilNext(1079), RadarPacketCache.secondsUntilNext(1080),
                RadarPacketCache.secondsSinceLast(1099)));
        assertTrue(RadarPacketCache.getOrUpdate(List.of(), 1100).isEmpty());
        // In a world joined with an earlier game time the next packet is due at once.
        assertEquals(0, RadarPacketCache.secondsUntilNext(50));
        assertFalse(RadarPacketCache.getOrUpdate(live, 50).isEmpty());
    }

    @Test
    void linkCacheReadsBadEntriesAsNoneAndFillsOnlyMissingLinks() throws Exception {
        Path file = FMLPaths.GAMEDIR.get().resolve("lwm_links.properties");
        Files.createDirectories(file.getParent());
        // Written before LinkCache first reads its file in this run.
        Files.writeString(file, "radar.x=1\nradar.y=oops\nradar.z=3\nstation.x=4\nstation.y=5\nstation.z=6\n");
        // radar.y is not a number, so the radar entry reads as none while the station entry stays
        // valid.
        assertNull(LinkCache.getCachedRadar());
        assertEquals(new BlockPos(4, 5, 6), LinkCache.getCachedStation());
        LinkCache.cacheRadar(new BlockPos(1, 2, 3));
        // Caching null leaves the saved 1, 2, 3 in the file, as the read-back below shows.
        LinkCache.cacheRadar(null);
        TornadoTrackerEvent.LINKED_RADAR = new BlockPos(7, 7, 7);
        TornadoTrackerEvent.LINKED_STATION = null;
        // applyCachedLinks fills only the null station; the radar link already set is kept.
        LinkCache.applyCachedLinks();
        assertEquals(new BlockPos(7, 7, 7), TornadoTrackerEvent.LINKED_RADAR);
        assertEquals(new BlockPos(4, 5, 6), TornadoTrackerEvent.LINKED_STATION);
        LinkCache.clearStation();
        Properties saved = new Properties();
        try (Reader in = Files.newBufferedReader(file)) {
            saved.load(in);
        }
        assertEquals(List.of("1", "2", "3"), List.of(saved.get("radar.x"), saved.get("radar.y"), saved.get("radar.z")));
        assertFalse(saved.containsKey("station.x"));
        LinkCache.clearRadar();
    }

    @Test
    void polygonWarningGates() {
        // The 4 by 4 grid from (640, 320) at 121 mph passes the tornadic gate but needs 150 mph
        // for the emergency one.
        assertTrue(Polygon.isTornadicCell(cell(640, 320, 4, 4, 32, 121)));
        assertFalse(Polygon.isEmergencyCell(cell(640, 320, 4, 4, 32, 121)));
        assertTrue(Polygon.isEmergencyCell(cell(640, 320, 4, 4, 32, 150)));
        // Below 82 mph, low confidence at 90 mph, over the radar fold, too few gates, too wide, too long.
        for (StormCell weak : List.of(cell(640, 320, 4, 4, 32, 81), cell(640, 320, 4, 4, 32, 90), cell(-48, -48, 4, 4, 32, 121),
                cell(640, 320, 2, 2, 32, 121), cell(640, 320, 4, 4, 260, 121), cell(640, 320, 8, 2, 32, 121))) {
            assertFalse(Polygon.isTornadicCell(weak));
        }
        // On the same grid, 81 mph is a supercell and 64 a thunderstorm. An 8 by 2 grid is a
        // squall line. A grid spread 500 apart is a hurricane at 60 mph and overcast at 40.
        assertEquals(List.of("SUPERCELL", "THUNDERSTORM", "SQUALL_LINE", "HURRICANE", "OVERCAST"), List.of(
                Polygon.getStormType(cell(640, 320, 4, 4, 32, 81)), Polygon.getStormType(cell(640, 320, 4, 4, 32, 64)),
                Polygon.getStormType(cell(640, 320, 8, 2, 32, 121)), Polygon.getStormType(cell(0, 0, 4, 4, 500, 60)),
                Polygon.getStormType(cell(0, 0, 4, 4, 500, 40))));
    }

    @Test
    void polygonGeometry() {
        // The grid spans 640 to 736 and 320 to 416, so its centre is (688, 368), the first point
        // tested inside; dx = 10 moves the cell toward +x.
        StormCell moving = cell(640, 320, 4, 4, 32, 121);
        moving.dx = 10f;
        List<float[]> warning = Polygon.generateNWSProjectedPolygon(moving, Polygon.WarningTier.TORNADO);
        List<float[]> emergency = Polygon.generateNWSProjectedPolygon(moving, Polygon.WarningTier.EMERGENCY);
        assertEquals(8, warning.size());
        assertTrue(Polygon.isPointInPolygon(688, 368, warning));
        // Reaches ahead of the motion (+x), not behind; an emergency's reaches farther.
        assertTrue(Polygon.isPointInPolygon(1300, 368, warning));
        assertFalse(Polygon.isPointInPolygon(600, 368, warning));
        assertFalse(Polygon.isPointInPolygon(1440, 368, warning));
        assertTrue(Polygon.isPointInPolygon(1440, 368, emergency));
        assertFalse(Polygon.isPointInPolygon(1, 1, List.of(new float[]{0, 0}, new float[]{2, 2})));
        // Overlapping squares merge into one shape, while squares with a gap of 10 stay two.
        assertEquals(1, Polygon.getMergedPolygons(List.of(square(0, 0, 10), square(5, 5, 10))).size());
        assertEquals(2, Polygon.getMergedPolygons(List.of(square(0, 0, 10), square(20, 0, 10))).size());
        List<float[]> ell = List.of(new float[]{0, 0}, new float[]{20, 0}, new float[]{20, 10}, new float[]{10, 10},
                new float[]{10, 20}, new float[]{0, 20});
        // triangulate returns three vertices per triangle: the six-corner L shape gives 4
        // triangles and 12 vertices, the square 2 and 6.
        assertEquals(12, Polygon.triangulate(ell).size());
        assertEquals(6, Polygon.triangulate(square(0, 0, 10)).size());
    }
}

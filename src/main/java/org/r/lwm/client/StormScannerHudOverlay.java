/*
 * Draws a top-left panel each frame while a scanner item with its HUD flag set is held in either
 * hand. The panel body follows the item's mode: the day outlook, a ranked list of rotating cells,
 * or a summary. Radar scans run at most once per refresh interval of game ticks, and the results
 * stay in static fields between scans, so the frames in between redraw the same data. A banner set
 * through setEasAlert appears below the panel until its end tick passes.
 */
package org.r.lwm.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.r.lwm.Config;
import org.r.lwm.Lwm;
import org.r.lwm.RadarAnalysis;
import org.r.lwm.StormResearch;
import org.r.lwm.StormScannerItem;
import org.r.lwm.StormTypeIcons;
import org.r.lwm.TornadoTrackerEvent;
import org.r.lwm.TornadoTrackerScreen;
import org.r.lwm.WeatherProductManager;

/**
 * GUI layer of the handheld storm scanner, plus the EAS banner that EasSystem raises while the
 * HUD is up.
 */
public final class StormScannerHudOverlay {
    private static final int WIDTH = 190;
    /**
     * Indexed by scan tier, and render clamps the tier to 4, so a higher tier shows the last name.
     */
    private static final String[] TIER_NAMES = {"None", "Rotation", "Tornado Likely", "Tornado Warning", "Tornado Emergency"};

    /**
     * Starts as the empty scan, so the summary can draw before any scan has run.
     */
    private static RadarAnalysis.ScanResult scan = RadarAnalysis.EMPTY_SCAN;
    private static List<StormTypeIcons.StormType> stormTypes = List.of();
    private static double originX;
    private static double originZ;
    /**
     * Long.MIN_VALUE makes the first frame with a linked radar scan at once.
     */
    private static long nextScanTick = Long.MIN_VALUE;
    /**
     * Null means no banner, and a set text still hides once the game time reaches easUntilTick.
     */
    private static String easText = null;
    private static int easColor;
    private static long easUntilTick;

    private StormScannerHudOverlay() {
    }

    /**
     * untilTick is a game time, and render compares it with the level's getGameTime.
     */
    public static void setEasAlert(String text, int color, long untilTick) {
        easText = text;
        easColor = color;
        easUntilTick = untilTick;
    }

    public static void render(GuiGraphics g, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (!Config.enableStormScannerHud || player == null || mc.level == null) return;
        // The main hand wins. The off-hand stack is taken otherwise, and the next line rejects it
        // if it is not a scanner either.
        ItemStack stack = player.getMainHandItem().getItem() instanceof StormScannerItem ? player.getMainHandItem() : player.getOffhandItem();
        if (!(stack.getItem() instanceof StormScannerItem) || !stack.getOrDefault(Lwm.HUD_OPEN, false)) return;

        Font font = mc.font;
        // The stored mode is sanitised before use and defaults to summary.
        int mode = StormScannerItem.sanitizeMode(stack.getOrDefault(Lwm.SCANNER_MODE, StormScannerItem.MODE_SUMMARY));
        long tick = mc.level.getGameTime();
        int radius = Config.stormScannerRadius + StormResearch.scannerRadiusBonus(player);
        // Research shortens the refresh, never below one tick.
        int refresh = Math.max(1, Config.stormScannerUpdateTicks - StormResearch.scannerUpdateReduction(player));
        BlockPos radar = TornadoTrackerEvent.LINKED_RADAR;
        // With no linked radar, nothing is rescanned, nextScanTick stays put, and the last scan
        // stays cached.
        if (radar != null && tick >= nextScanTick) {
            nextScanTick = tick + refresh;
            // Radar maps are centred on the radar, so the player's offset from it is the origin.
            originX = player.getX() - (radar.getX() + 0.5);
            originZ = player.getZ() - (radar.getZ() + 0.5);
            // The maps and the origin are radar-relative. For example, a player at x 110.0 with
            // the radar at x 99 gives originX 110 - 99.5 = 10.5.
            scan = RadarAnalysis.analyzeGateToGate(TornadoTrackerEvent.REFLECTIVITY_MAP, TornadoTrackerEvent.VELOCITY_MAP, radius, originX, originZ);
            stormTypes = StormTypeIcons.detect(scan, mc.level);
        }

        List<String> lines = new ArrayList<>();
        // Outlook mode needs only the station, so it is checked before the radar and works with no
        // radar linked.
        if (mode == StormScannerItem.MODE_OUTLOOK) {
            BlockPos station = TornadoTrackerEvent.LINKED_STATION;
            lines.add(station == null ? "No linked station" : "Station " + station.toShortString());
            lines.add("Day 1: " + TornadoTrackerEvent.getDay1Risk());
            lines.add("Day 2: " + TornadoTrackerEvent.getDay2Risk());
            lines.add("Day 3: " + TornadoTrackerEvent.getDay3Risk());
            lines.add("Day 4: " + TornadoTrackerEvent.getDay4Risk());
            lines.add("Day 5: " + TornadoTrackerEvent.getDay5Risk());
        } else if (radar == null) {
            lines.add("No linked radar");
            lines.add("Right-click a PMWeather radar to link");
        } else if (mode == StormScannerItem.MODE_CELLS) {
            List<TornadoTrackerScreen.StormCell> cells = new ArrayList<>(scan.cells());
            // Sorts a copy, strongest wind first, so the scan's own list keeps its order.
            cells.sort(Comparator.comparingDouble((TornadoTrackerScreen.StormCell c) -> c.maxWindSpeed).reversed());
            lines.add(cells.isEmpty() ? "No rotating cells" : cells.size() + (cells.size() == 1 ? " cell" : " cells") + ", strongest first");
            // Shows at most six rows.
            for (int i = 0; i < Math.min(6, cells.size()); i++) {
                TornadoTrackerScreen.StormCell cell = cells.get(i);
                // Each cell's offset from the player. For example, dx 30 and dz 40 show as 50 m.
                float dx = (float) (cell.getCenterX() - originX);
                float dz = (float) (cell.getCenterZ() - originZ);
                lines.add("#" + (i + 1) + " " + Math.round(cell.maxWindSpeed) + " mph " + Math.round(Math.sqrt(dx * dx + dz * dz))
                        + " m " + compass(RadarAnalysis.compassBearing(dx, dz)));
            }
        } else {
            // The tier is capped at 4 so it stays inside TIER_NAMES.
            lines.add("G2G: " + Math.round(scan.gateToGateMph()) + " mph | " + TIER_NAMES[Math.min(scan.tier(), 4)]);
            // A negative distance means there is no nearest cell, so that part is left off.
            lines.add("Cells: " + scan.cellCount() + (scan.nearestCellDistance() < 0 ? "" : " | nearest "
                    + Math.round(scan.nearestCellDistance()) + " m " + compass(scan.nearestCellBearing())));
            if (!stormTypes.isEmpty()) {
                lines.add("Types: " + String.join(", ", stormTypes.stream().map(type -> type.title).toList()));
            }
            lines.add("Range " + radius + " | refresh " + refresh + "t");
        }

        int x = 4;
        int y = 4;
        // The icon strip adds 18 pixels only in summary mode with a radar and at least one
        // detected type.
        boolean strip = mode == StormScannerItem.MODE_SUMMARY && radar != null && !stormTypes.isEmpty();
        int height = 14 + lines.size() * 10 + (strip ? 18 : 0);
        g.fill(x, y, x + WIDTH, y + height, 0xCC05070A);
        g.drawString(font, "STORM SCANNER - " + StormScannerItem.modeName(mode), x + 4, y + 3, 0xFF38D6FF);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(font, lines.get(i), x + 4, y + 14 + i * 10, 0xFFE5EEF4);
        }
        if (strip) {
            StormTypeIcons.renderMiniStrip(g, x + 4, y + height - 18, stormTypes);
        }
        // Later blocks stack 2 pixels below the panel.
        y += height + 2;
        if (mode == StormScannerItem.MODE_SUMMARY && radar != null) {
            WeatherProductManager.drawHudProductSummary(g, font, x, y, WIDTH);
            // The product summary reserves 27 pixels above the banner.
            y += 27;
        }
        // The banner shows in any mode, but only while text is set and the tick is before
        // easUntilTick.
        if (easText != null && tick < easUntilTick) {
            g.fill(x, y, x + WIDTH, y + 14, 0xE0000000);
            g.fill(x, y, x + 2, y + 14, easColor);
            g.drawString(font, easText, x + 6, y + 3, easColor);
        }
    }

    private static String compass(float bearing) {
        String[] points = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        // Rounds to the nearest 45-degree point, and floorMod wraps both ends. For example, 350
        // gives 7.78, then 8, which wraps to 0 for N. A bearing of -100 gives -2, which wraps to 6
        // for W.
        return points[Math.floorMod(Math.round(bearing / 45.0f), 8)];
    }
}

/*
 * Client screen that shows weather readings from a linked station, five day-risk strings and a 9
 * by 7 grid of estimated risk centred on the linked station or the player. Both init and tick copy
 * readings from TornadoTrackerEvent into string fields and then rebuild the grid, which tick
 * limits to once per 200 game ticks. Each grid cell takes the highest of three signals: a sounding
 * risk from PmWeatherCompat, a risk read from the radar reflectivity map, and a CAPE estimate that
 * parses the dew point and soil strings again. render lays out the readings box and the map, and
 * drawOutlookMap records the hovered cell that render then shows as a tooltip.
 */
package org.r.lwm.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.r.lwm.PmWeatherCompat;
import org.r.lwm.TornadoTrackerEvent;

public class SpcOutlookScreen extends Screen {
    private static final int MAP_COLS = 9;
    private static final int MAP_ROWS = 7;
    /**
     * Distance in blocks between neighbouring sample points; with the grid centred on cell (4, 3),
     * offsets run from -1040 to +1040 in x and from -780 to +780 in z.
     */
    private static final int SAMPLE_SPACING_BLOCKS = 260;
    /**
     * Minimum game-time gap between non-forced grid rebuilds, measured with Level.getGameTime.
     */
    private static final int OUTLOOK_REFRESH_TICKS = 200;

    private final Screen parentScreen;

    /**
     * Display strings; estimateCape parses numbers back out of dewPoint and soilMoisture, so their
     * text format feeds the grid.
     */
    private String windSpeed = "Loading...";
    private String dewPoint = "Loading...";
    private String soilMoisture = "Loading...";

    private String day1Risk = "Loading...";
    private String day2Risk = "Loading...";
    private String day3Risk = "Loading...";
    private String day4Risk = "Loading...";
    private String day5Risk = "Loading...";

    /**
     * Either empty or exactly MAP_COLS * MAP_ROWS cells in row-major order; drawOutlookMap draws
     * cells only when the length matches.
     */
    private OutlookCell[] outlookCells = new OutlookCell[0];
    /**
     * MIN_VALUE marks that no refresh has happened yet, which lets the first non-forced call
     * through.
     */
    private long lastOutlookRefreshTick = Long.MIN_VALUE;
    private String mapStatus = "No data";
    /**
     * Set inside drawOutlookMap and read later in the same render call; null when the mouse is
     * outside every cell.
     */
    private OutlookCell hoveredCell = null;

    public SpcOutlookScreen(Screen parentScreen) {
        super(Component.literal("SPC Outlook"));
        this.parentScreen = parentScreen;
    }

    @Override
    protected void init() {
        super.init();
        // init runs again when the window is resized, so existing widgets are dropped first to
        // avoid a second Back button.
        this.clearWidgets();

        this.addRenderableWidget(new LaptopScreen.CleanLaptopButton(
                10, 10, 60, 20,
                Component.literal("<- Back"),
                () -> { if (this.minecraft != null) this.minecraft.setScreen(this.parentScreen); }
        ));

        fetchLiveWeatherData();
        // Forced so that opening or resizing rebuilds the grid at once instead of waiting out the
        // 200-tick gap.
        refreshOutlookMap(true);
    }

    @Override
    public void tick() {
        super.tick();
        // Readings are refreshed before the grid so that estimateCape parses the latest dew point
        // and soil strings.
        fetchLiveWeatherData();
        refreshOutlookMap(false);
    }

    private void fetchLiveWeatherData() {
        if (this.minecraft == null || this.minecraft.level == null) return;

        try {
            // Without a linked station the readings become fixed labels with no digits, so
            // parseLeadingFloat returns its fallbacks and estimateCape uses the default moisture
            // values.
            if (TornadoTrackerEvent.LINKED_STATION == null) {
                this.windSpeed = "NO LINK";
                this.dewPoint = "NO LINK";
                this.soilMoisture = "NO LINK";

                this.day1Risk = "NO SIGNAL";
                this.day2Risk = "NO SIGNAL";
                this.day3Risk = "NO SIGNAL";
                this.day4Risk = "NO SIGNAL";
                this.day5Risk = "NO SIGNAL";
            } else {
                // Wind is multiplied by 2.23694, the factor from metres per second to miles per
                // hour.
                this.windSpeed = String.format("%.1f mph", TornadoTrackerEvent.getWindSpeed() * 2.23694f);
                this.dewPoint = String.format("%.1f F", TornadoTrackerEvent.getDewPoint());
                this.soilMoisture = String.format("%.1f%%", TornadoTrackerEvent.getSoilMoisture());

                this.day1Risk = TornadoTrackerEvent.getDay1Risk();
                this.day2Risk = TornadoTrackerEvent.getDay2Risk();
                this.day3Risk = TornadoTrackerEvent.getDay3Risk();
                this.day4Risk = TornadoTrackerEvent.getDay4Risk();
                this.day5Risk = TornadoTrackerEvent.getDay5Risk();
            }
        } catch (Exception e) {
            this.windSpeed = "Data Error";
            this.dewPoint = "Data Error";
            this.soilMoisture = "Data Error";
            this.day1Risk = "Data Error";
        }
    }

    /**
     * Rebuilds outlookCells and mapStatus unless force is false and fewer than
     * OUTLOOK_REFRESH_TICKS have passed; e.g. after a refresh at tick 1000, a call at 1150 returns
     * early and a call at 1200 runs.
     */
    private void refreshOutlookMap(boolean force) {
        Minecraft mc = Minecraft.getInstance();
        // The grid is emptied, which drawOutlookMap shows as NO OUTLOOK GRID;
        // lastOutlookRefreshTick is left unchanged, so the next call tries again.
        if (mc.level == null || mc.player == null) {
            outlookCells = new OutlookCell[0];
            mapStatus = "No world loaded";
            return;
        }

        long now = mc.level.getGameTime();
        if (!force && lastOutlookRefreshTick != Long.MIN_VALUE
                && now - lastOutlookRefreshTick < OUTLOOK_REFRESH_TICKS) {
            return;
        }
        lastOutlookRefreshTick = now;

        Level level = mc.level;
        // The station centres the map only while its position is loaded; otherwise the map centres
        // on the player's position.
        boolean hasStation = TornadoTrackerEvent.LINKED_STATION != null
                && level.isLoaded(TornadoTrackerEvent.LINKED_STATION);
        boolean hasWeather = PmWeatherCompat.hasWeatherData(level);
        Vec3 center = hasStation
                ? TornadoTrackerEvent.LINKED_STATION.getCenter()
                : mc.player.position();

        OutlookCell[] cells = new OutlookCell[MAP_COLS * MAP_ROWS];
        float strongestRisk = 0.0f;
        float strongestCape = 0.0f;
        int radarBoosted = 0;

        for (int row = 0; row < MAP_ROWS; row++) {
            for (int col = 0; col < MAP_COLS; col++) {
                // Integer division puts the middle cell at col 4, row 3; e.g. col 0 gives dx = -4
                // * 260 = -1040, and row 6 gives dz = 3 * 260 = +780.
                int dx = (col - MAP_COLS / 2) * SAMPLE_SPACING_BLOCKS;
                int dz = (row - MAP_ROWS / 2) * SAMPLE_SPACING_BLOCKS;
                Vec3 samplePos = center.add(dx, 0.0, dz);

                // Sounding risk is requested only when PmWeatherCompat reports weather data;
                // otherwise it counts as 0.
                float soundingRisk = hasWeather ? PmWeatherCompat.soundingRisk(level, samplePos, 0) : 0.0f;
                float radarRisk = radarRiskAt(samplePos.x, samplePos.z);
                if (radarRisk > 0.0f) radarBoosted++;
                float cape = estimateCape(soundingRisk, radarRisk, col, row);
                float capeRisk = capeToRiskScore(cape);
                // The cell score is the largest of the three signals, so a radar echo alone can
                // raise a cell that has no sounding data.
                float combinedRisk = Math.max(Math.max(soundingRisk, capeRisk), radarRisk);
                String source = hasWeather ? "PMWeather CAPE" : "Radar fallback";
                // The radar label wins only when radar is strictly above the sounding risk and at
                // least equal to the CAPE-derived score.
                if (radarRisk > soundingRisk && radarRisk >= capeRisk) source = "Radar enhanced";
                strongestRisk = Math.max(strongestRisk, combinedRisk);
                strongestCape = Math.max(strongestCape, cape);

                // Stored at index row * 9 + col; drawOutlookMap positions each cell by its own col
                // and row, not by its index.
                cells[row * MAP_COLS + col] = new OutlookCell(col, row, dx, dz, cape, combinedRisk, source);
            }
        }

        // mapStatus sums up the strongest score and the strongest CAPE over all 63 cells, e.g.
        // "Station centered | Max MRGL | CAPE 2100 J/kg | radar boosted".
        outlookCells = cells;
        String signal = riskLabel(strongestRisk);
        mapStatus = (hasStation ? "Station centered" : "Player centered")
                + " | Max " + signal + " | CAPE " + Math.round(strongestCape) + " J/kg"
                + (radarBoosted > 0 ? " | radar boosted" : "");
    }

    /**
     * Maps a world x/z onto the radar reflectivity grid and turns the stored value into a risk
     * step. Returns 0 when there is no radar or map, the point lies off the grid, or no value is
     * stored for that key.
     */
    private float radarRiskAt(double worldX, double worldZ) {
        if (TornadoTrackerEvent.LINKED_RADAR == null
                || TornadoTrackerEvent.REFLECTIVITY_MAP == null
                || TornadoTrackerEvent.REFLECTIVITY_MAP.isEmpty()) {
            return 0.0f;
        }

        int dataRes = Math.max(1, TornadoTrackerEvent.RADAR_RESOLUTION);
        int dataGrid = dataRes * 2 + 1;
        double radarX = TornadoTrackerEvent.LINKED_RADAR.getX() + 0.5;
        double radarZ = TornadoTrackerEvent.LINKED_RADAR.getZ() + 0.5;
        // Offsets from the radar centre are scaled so that RADAR_SIM_SIZE blocks span dataRes
        // cells; e.g. with dataRes 4 and size 1000, a point 500 blocks east gives mapX = 2. Both
        // divisors are held at 1 or more.
        int mapX = Math.round((float) ((worldX - radarX) / Math.max(1.0f, TornadoTrackerEvent.RADAR_SIM_SIZE) * dataRes));
        int mapZ = Math.round((float) ((worldZ - radarZ) / Math.max(1.0f, TornadoTrackerEvent.RADAR_SIM_SIZE) * dataRes));
        if (mapX < -dataRes || mapX > dataRes || mapZ < -dataRes || mapZ > dataRes) return 0.0f;

        // The key is column (mapX + dataRes + 1) plus row (mapZ + dataRes + 1) times dataGrid;
        // e.g. dataRes 4, mapX -4 and mapZ 0 give 1 + 5 * 9 = 46. A lookup finds a value only if
        // the map was filled with keys built the same way.
        long id = (mapX + dataRes + 1) + (long)(mapZ + dataRes + 1) * dataGrid;
        Float ref = TornadoTrackerEvent.REFLECTIVITY_MAP.get(id);
        if (ref == null) return 0.0f;
        // The stored value is scaled by 75 and then bucketed; e.g. 0.6 becomes 45, which falls in
        // the 42 band and returns 2.9.
        float dbz = ref * 75.0f;
        if (dbz >= 62.0f) return 4.6f;
        if (dbz >= 52.0f) return 3.7f;
        if (dbz >= 42.0f) return 2.9f;
        if (dbz >= 32.0f) return 2.0f;
        if (dbz >= 20.0f) return 1.1f;
        return 0.0f;
    }

    /**
     * Builds a CAPE value in J/kg from the two risks, moisture parsed from the display strings,
     * and fixed per-cell noise, clamped to 0..5200. E.g. dew point 62 F and soil 40% give a boost
     * of 310 + 104 = 414; with soundingRisk 2 and radarRisk 0 the total is 1380 + 414 = 1794
     * before noise of up to ±105.
     */
    private float estimateCape(float soundingRisk, float radarRisk, int col, int row) {
        // "Loading..." yields the run "...", which Float.parseFloat rejects, so the defaults of 50
        // F and 35% apply until readings arrive.
        float dewF = parseLeadingFloat(dewPoint, 50.0f);
        float soil = parseLeadingFloat(soilMoisture, 35.0f) / 100.0f;
        float moistureBoost = Mth.clamp((dewF - 48.0f) / 28.0f, 0.0f, 1.0f) * 620.0f
                + Mth.clamp(soil, 0.0f, 1.0f) * 260.0f;
        float texture = (hash01(col, row) - 0.5f) * 210.0f;
        return Mth.clamp(soundingRisk * 690.0f + radarRisk * 360.0f + moistureBoost + texture, 0.0f, 5200.0f);
    }

    /**
     * Steps CAPE into a score on the same scale as riskLabel; e.g. 1794 gives 2.4, which riskLabel
     * calls MRGL.
     */
    private static float capeToRiskScore(float cape) {
        if (cape >= 4300.0f) return 5.2f;
        if (cape >= 3400.0f) return 4.4f;
        if (cape >= 2500.0f) return 3.4f;
        if (cape >= 1500.0f) return 2.4f;
        if (cape >= 750.0f) return 1.4f;
        if (cape >= 250.0f) return 0.7f;
        return 0.0f;
    }

    /**
     * Collects the first run of digits, '-' and '.' and parses it; e.g. "40.0%" gives 40.0 and
     * "-3.5 F" gives -3.5. Null input, text with no such run, or a run that cannot be parsed
     * returns fallback.
     */
    private static float parseLeadingFloat(String text, float fallback) {
        if (text == null) return fallback;
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= '0' && c <= '9') || c == '-' || c == '.') {
                number.append(c);
            } else if (!number.isEmpty()) {
                break;
            }
        }
        try {
            return number.isEmpty() ? fallback : Float.parseFloat(number.toString());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Left empty because render paints its own full-screen gradient.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fillGradient(0, 0, this.width, this.height, 0xFF10151B, 0xFF071014);

        int centerX = this.width / 2;
        g.drawCenteredString(this.font, "Storm Prediction Center - Outlook", centerX, 25, 0xFF9FD7FF);

        // The box width is the screen width minus a 20-pixel margin on each side, held between 360
        // and 540; e.g. a width of 480 gives 440.
        int boxWidth = Math.min(540, Math.max(360, this.width - 40));
        int boxHeight = 128;
        int boxX = centerX - (boxWidth / 2);
        int boxY = 48;

        g.fill(boxX, boxY, boxX + boxWidth, boxY + boxHeight, 0xEE111821);
        outline(g, boxX, boxY, boxWidth, boxHeight, 0xFF33495C);

        int leftColX = boxX + 14;
        int rightColX = boxX + (boxWidth / 2) + 12;

        g.drawString(this.font, "CURRENT CONDITIONS", leftColX, boxY + 15, 0xFFFFFF);
        g.drawString(this.font, "Wind:", leftColX, boxY + 40, 0xFFAAAAAA);
        g.drawString(this.font, windSpeed, leftColX + 35, boxY + 40, 0xFFDDDDDD);
        g.drawString(this.font, "Dew Point:", leftColX, boxY + 65, 0xFFAAAAAA);
        g.drawString(this.font, dewPoint, leftColX + 60, boxY + 65, 0xFF55FFAA);
        g.drawString(this.font, "Soil Moist:", leftColX, boxY + 90, 0xFFAAAAAA);
        g.drawString(this.font, soilMoisture, leftColX + 60, boxY + 90, 0xFF55AAFF);

        g.fill(rightColX - 10, boxY + 10, rightColX - 9, boxY + boxHeight - 10, 0xFF33495C);

        g.drawString(this.font, "CONVECTIVE OUTLOOK", rightColX, boxY + 15, 0xFFFFFF);

        // Day 1 uses the tracker's current colour only while a station is linked; otherwise it is
        // drawn in the label colour.
        int day1Color = TornadoTrackerEvent.LINKED_STATION != null
                ? TornadoTrackerEvent.CURRENT_SPC_COLOR : 0xFFAAAAAA;

        g.drawString(this.font, "Day 1:", rightColX, boxY + 40, 0xFFAAAAAA);
        g.drawString(this.font, day1Risk, rightColX + 35, boxY + 40, day1Color);
        g.drawString(this.font, "Day 2:", rightColX, boxY + 60, 0xFFAAAAAA);
        g.drawString(this.font, day2Risk, rightColX + 35, boxY + 60, 0xFFFFFF55);
        g.drawString(this.font, "Day 3:", rightColX, boxY + 80, 0xFFAAAAAA);
        g.drawString(this.font, day3Risk, rightColX + 35, boxY + 80, 0xFF55FF55);
        g.drawString(this.font, "Day 4:", rightColX, boxY + 100, 0xFFAAAAAA);
        g.drawString(this.font, day4Risk, rightColX + 35, boxY + 100, 0xFF55FF55);
        g.drawString(this.font, "Day 5:", rightColX, boxY + 120, 0xFFAAAAAA);
        g.drawString(this.font, day5Risk, rightColX + 35, boxY + 120, 0xFF888888);

        int mapY = boxY + boxHeight + 12;
        // The map takes the space left below the box minus a 24-pixel margin, held between 112 and
        // 220 pixels tall.
        int mapHeight = Math.min(220, Math.max(112, this.height - mapY - 24));
        drawOutlookMap(g, mouseX, mouseY, boxX, mapY, boxWidth, mapHeight);

        // Widgets draw over the panels, and the tooltip comes after them so it sits on top;
        // hoveredCell was set by drawOutlookMap earlier in this frame.
        super.render(g, mouseX, mouseY, partialTick);

        if (hoveredCell != null) {
            g.renderTooltip(this.font, Component.literal(hoveredCell.tooltip()), mouseX, mouseY);
        }
    }

    /**
     * Not pausing keeps a singleplayer world running, so game time advances and the map keeps
     * refreshing while the screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * Draws the map panel and one filled rectangle per OutlookCell, and records which cell is
     * under the mouse.
     */
    private void drawOutlookMap(GuiGraphics g, int mouseX, int mouseY, int x, int y, int w, int h) {
        // Cleared every frame, so the tooltip disappears once the mouse leaves the grid or the
        // grid is empty.
        hoveredCell = null;

        g.fill(x, y, x + w, y + h, 0xEE0A1118);
        outline(g, x, y, w, h, 0xFF2C5367);
        g.drawString(this.font, "CAPE-DERIVED SPC OUTLOOK", x + 10, y + 8, 0xFFBFEFFF);
        // The status text is cut short to leave room for the legend, which starts 172 pixels from
        // the right edge.
        g.drawString(this.font, this.font.plainSubstrByWidth(mapStatus, Math.max(60, w - 190)), x + 10, y + 21, 0xFF8CA6B6);

        int legendX = x + w - 172;
        drawLegend(g, legendX, y + 8);

        int gridX = x + 10;
        int gridY = y + 38;
        int gridW = w - 20;
        int gridH = Math.max(48, h - 54);
        // Cell sizes use integer division and leftover pixels stay unused; e.g. w 540 gives gridW
        // 520, cellW 57 and usedW 513.
        int cellW = Math.max(1, gridW / MAP_COLS);
        int cellH = Math.max(1, gridH / MAP_ROWS);
        int usedW = cellW * MAP_COLS;
        int usedH = cellH * MAP_ROWS;

        g.fill(gridX, gridY, gridX + usedW, gridY + usedH, 0xFF16232B);

        if (outlookCells.length == MAP_COLS * MAP_ROWS) {
            for (OutlookCell cell : outlookCells) {
                int cellX = gridX + cell.col() * cellW;
                int cellY = gridY + cell.row() * cellH;
                int color = riskColor(cell.riskScore());
                // Cells below the TSTM threshold of 0.5 are drawn more transparent; a highlight
                // strip marks scores of 2.5 and above, and an outline marks 3.5 and above.
                int alpha = cell.riskScore() >= 0.5f ? 176 : 84;
                g.fill(cellX, cellY, cellX + cellW, cellY + cellH, withAlpha(color, alpha));

                if (cell.riskScore() >= 2.5f) {
                    g.fill(cellX + 1, cellY + 1, cellX + cellW - 1, cellY + 2, withAlpha(0xFFFFFF, 72));
                }
                if (cell.riskScore() >= 3.5f) {
                    outline(g, cellX, cellY, cellW, cellH, withAlpha(0xFFFFFF, 96));
                }

                // Bounds are half-open, so a mouse on a shared edge matches only one cell.
                if (mouseX >= cellX && mouseX < cellX + cellW
                        && mouseY >= cellY && mouseY < cellY + cellH) {
                    hoveredCell = cell;
                }
            }
        } else {
            g.drawCenteredString(this.font, "NO OUTLOOK GRID", gridX + usedW / 2, gridY + usedH / 2 - 4, 0xFFFFAA66);
        }

        // Using <= draws MAP_COLS + 1 lines, so the right and bottom edges are included.
        for (int col = 0; col <= MAP_COLS; col++) {
            int gx = gridX + col * cellW;
            g.fill(gx, gridY, gx + 1, gridY + usedH, 0x442A4B55);
        }
        for (int row = 0; row <= MAP_ROWS; row++) {
            int gy = gridY + row * cellH;
            g.fill(gridX, gy, gridX + usedW, gy + 1, 0x442A4B55);
        }

        // Marks the middle of cell (4, 3), whose block offset is 0, 0.
        int centerColX = gridX + (MAP_COLS / 2) * cellW + cellW / 2;
        int centerRowY = gridY + (MAP_ROWS / 2) * cellH + cellH / 2;
        g.fill(centerColX - 5, centerRowY, centerColX + 6, centerRowY + 1, 0xFFFFFFFF);
        g.fill(centerColX, centerRowY - 5, centerColX + 1, centerRowY + 6, 0xFFFFFFFF);
        g.drawString(this.font, "CENTER", centerColX + 7, centerRowY - 4, 0xFFD8F6FF);
    }

    private void drawLegend(GuiGraphics g, int x, int y) {
        String[] labels = {"TSTM", "MRGL", "SLGT", "ENH", "MDT", "HIGH"};
        // Each sample score falls inside its label's band in riskColor, so the swatches match the
        // map colours.
        float[] scores = {0.8f, 1.6f, 2.6f, 3.6f, 4.6f, 5.6f};
        for (int i = 0; i < labels.length; i++) {
            // Lays out six entries in two rows of three, 54 pixels apart with 13 pixels per row.
            int lx = x + (i % 3) * 54;
            int ly = y + (i / 3) * 13;
            g.fill(lx, ly, lx + 10, ly + 8, withAlpha(riskColor(scores[i]), 220));
            g.drawString(this.font, labels[i], lx + 13, ly, 0xFFB9CAD5);
        }
    }

    /**
     * Shares its band edges with riskLabel, in steps of 1.0 from 0.5 to 5.5; the two must change
     * together.
     */
    private static int riskColor(float score) {
        if (score >= 5.5f) return 0xFFFF00FF;
        if (score >= 4.5f) return 0xFFFF3030;
        if (score >= 3.5f) return 0xFFFFA12A;
        if (score >= 2.5f) return 0xFFFFFF2F;
        if (score >= 1.5f) return 0xFF40CF57;
        if (score >= 0.5f) return 0xFFBDEFC7;
        return 0xFF35424A;
    }

    private static String riskLabel(float score) {
        if (score >= 5.5f) return "HIGH";
        if (score >= 4.5f) return "MDT";
        if (score >= 3.5f) return "ENH";
        if (score >= 2.5f) return "SLGT";
        if (score >= 1.5f) return "MRGL";
        if (score >= 0.5f) return "TSTM";
        return "NONE";
    }

    private static int withAlpha(int color, int alpha) {
        // Replaces the top byte with the clamped alpha; e.g. an alpha of 176 puts 0xB0 in bits 24
        // to 31.
        return (Mth.clamp(alpha, 0, 255) << 24) | (color & 0x00FFFFFF);
    }

    // Deterministic per-cell noise in [0, 1]
    private static float hash01(int col, int row) {
        // Mixes col and row with multiplies, xors and shifts, then keeps 10 bits (0..1023) and
        // divides by 1023.
        int value = col * 73428767 ^ row * 912931 ^ 0x045d9f3b;
        value ^= value >>> 16;
        value *= 2146121005;
        value ^= value >>> 15;
        return ((value >>> 8) & 0x03ff) / 1023.0f;
    }

    /**
     * Draws four one-pixel bands along the inside edges of the rectangle.
     */
    private static void outline(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y, x + 1, y + h, color);
        g.fill(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * One sampled grid point: offsets are in blocks from the map centre, cape is in J/kg, and
     * riskScore is on the riskLabel scale.
     */
    private record OutlookCell(int col, int row, int offsetX, int offsetZ,
                               float cape, float riskScore, String source) {
        String tooltip() {
            // Locale.ROOT keeps the formatting fixed, and %+d always prints a sign, e.g. "MRGL |
            // CAPE 1794 J/kg | +260, -520 blocks | PMWeather CAPE".
            return String.format(Locale.ROOT, "%s | CAPE %.0f J/kg | %+d, %+d blocks | %s",
                    riskLabel(riskScore), cape, offsetX, offsetZ, source);
        }
    }
}

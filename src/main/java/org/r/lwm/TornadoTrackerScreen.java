/*
 * Each tick, the screen reads the shared radar maps from TornadoTrackerEvent and takes the current
 * packet of cells from RadarPacketCache. When a new packet arrives, each cell is matched to the
 * nearest cell of the previous packet to give it a motion vector and history, and a copy of both
 * maps is added to FRAME_HISTORY. Rendering paints its own backdrop and then layers the sample
 * quads, products, warnings, TVS icons, status text, storm-type strip, tornado log and hover
 * overlay, with the buttons drawn last. Dragging pans the view, scrolling zooms it, and left
 * clicks add world-block points to the polygon being drawn. Static fields keep the last packet and
 * the finished polygons across openings, and Polygon warns from those polygons each tick.
 */
package org.r.lwm;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * The radar terminal: the linked radar's reflectivity or velocity around the radar, with the cells
 * of the current radar packet, their warnings, the weather products and the player's own polygons.
 * Cell coordinates are blocks relative to the radar; the view and the player's polygons are in
 * world blocks.
 */
public class TornadoTrackerScreen extends Screen {
    /**
     * Guarded by itself; newest frame last.
     */
    public static final List<RadarFrame> FRAME_HISTORY = new ArrayList<>();
    /**
     * Guarded by itself; Polygon adds the newest entry first.
     */
    public static final List<TornadoLogEntry> TORNADO_LOG = new ArrayList<>();
    // Kept across openings, so drawn polygons stay warned and each packet is tracked only once.
    private static final List<Polygon.CustomPolygon> PLAYER_POLYGONS = new ArrayList<>();
    /**
     * Previous packet's cells, matched against in onNewPacket and compared by identity in tick;
     * while null, the next packet gets no motion.
     */
    private static List<StormCell> lastPacket = null;
    // A cell farther than this from every cell of the previous packet counts as new and has no
    // motion.
    private static final float MAX_MATCH_DISTANCE = 600.0f;
    /**
     * Cap on motion vectors per cell; the oldest is dropped first.
     */
    private static final int MAX_VECTOR_HISTORY = 8;
    /**
     * Indexed by warningType, in the same order as the startPolygon(0..2) buttons in init.
     */
    private static final String[] POLYGON_TYPES = {"TORNADO", "SEVERE", "FLOOD"};

    private final Screen parent;
    /**
     * Rebuilt on every render from the drawn icon strip and read by mouseClicked, so clicks match
     * where icons were last drawn.
     */
    private final List<StormTypeIcons.IconHitbox> iconHitboxes = new ArrayList<>();
    private List<StormCell> cells = Collections.emptyList();
    private List<StormTypeIcons.StormType> stormTypes = Collections.emptyList();
    private List<WeatherProductManager.Product> products = Collections.emptyList();
    /**
     * Type whose explanation panel is open, or null for none.
     */
    private StormTypeIcons.StormType selectedType = null;
    /**
     * Polygon still being drawn; it enters PLAYER_POLYGONS only through finishPolygon.
     */
    private Polygon.CustomPolygon drawing = null;
    private boolean showVelocity = false;
    // Pixels per block; 0 until init fits the whole radar range on screen.
    private double zoom = 0.0;
    // View centre offset from the radar, in blocks.
    private double panX = 0.0;
    private double panZ = 0.0;

    public TornadoTrackerScreen(Screen parent) {
        super(Component.literal("Radar Terminal"));
        this.parent = parent;
    }

    /**
     * Cell centre is the middle of its bounding box, not the mean of its points: points at x =
     * -100 and x = 300 give a centre of 100.
     */
    public static class StormCell {
        public final List<float[]> points = new ArrayList<>();
        public final List<float[]> vectorHistory = new ArrayList<>();
        public float maxWindSpeed = 0.0f;
        /**
         * Bounds start inverted so the first add sets them; with no points, MAX_VALUE plus
         * -MAX_VALUE makes the centre 0, the radar itself.
         */
        public float minX = Float.MAX_VALUE;
        public float maxX = -Float.MAX_VALUE;
        public float minZ = Float.MAX_VALUE;
        public float maxZ = -Float.MAX_VALUE;
        /**
         * Centre shift since the matched cell of the previous packet, in blocks; stays 0 for an
         * unmatched cell.
         */
        public float dx = 0.0f;
        public float dz = 0.0f;

        public void add(float x, float z, float mph) {
            points.add(new float[]{x, z});
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minZ = Math.min(minZ, z);
            maxZ = Math.max(maxZ, z);
            maxWindSpeed = Math.max(maxWindSpeed, mph);
        }

        public float getCenterX() {
            return (minX + maxX) / 2.0f;
        }

        public float getCenterZ() {
            return (minZ + maxZ) / 2.0f;
        }
    }

    /**
     * Snapshot of both maps, keyed as in the live maps; onNewPacket stores copies.
     */
    public static class RadarFrame {
        public final Map<Long, Float> reflectivity;
        public final Map<Long, Float> velocity;

        public RadarFrame(Map<Long, Float> reflectivity, Map<Long, Float> velocity) {
            this.reflectivity = reflectivity;
            this.velocity = velocity;
        }
    }

    /**
     * render prints "EF" + ef before the message and colours warning entries red.
     */
    public record TornadoLogEntry(String message, int ef, boolean warning) {
    }

    @Override
    protected void init() {
        // Zoom is set only once, so a resize keeps the player's zoom. It makes the radar radius
        // fill half the smaller side less 10 pixels: with a 480-pixel height and a radius of 230
        // blocks, (240 - 10) / 230 = 1 pixel per block.
        if (zoom <= 0.0) {
            zoom = (Math.min(width, height) / 2.0 - 10.0) / TornadoTrackerEvent.RADAR_SIM_SIZE;
        }
        // Buttons run left to right along the bottom edge, each placed at the x the previous call
        // returned; the toggle shows the mode a click switches to.
        int x = addButton(showVelocity ? "Reflectivity" : "Velocity", 4, 72, b -> {
            showVelocity = !showVelocity;
            b.setMessage(Component.literal(showVelocity ? "Reflectivity" : "Velocity"));
        });
        x = addButton("Tornado", x, 50, b -> startPolygon(0));
        x = addButton("Severe", x, 46, b -> startPolygon(1));
        x = addButton("Flood", x, 40, b -> startPolygon(2));
        x = addButton("Finish", x, 44, b -> finishPolygon());
        // Discards only the polygon in progress; finished polygons remain.
        x = addButton("Cancel", x, 44, b -> drawing = null);
        addButton("Close", x, 44, b -> onClose());
    }

    /**
     * Places a 20-pixel-high button 24 pixels above the bottom and returns the next x after a
     * 4-pixel gap, e.g. x 4 and width 72 return 80.
     */
    private int addButton(String label, int x, int buttonWidth, Button.OnPress onPress) {
        addRenderableWidget(Button.builder(Component.literal(label), onPress).bounds(x, height - 24, buttonWidth, 20).build());
        return x + buttonWidth + 4;
    }

    /**
     * Starts a polygon of the given type, or changes the type of the one being drawn.
     */
    private void startPolygon(int type) {
        if (drawing == null) {
            drawing = new Polygon.CustomPolygon(type);
        } else {
            // Changing type keeps the points already placed.
            drawing.warningType = type;
        }
    }

    /**
     * Fewer than three points keep drawing; Polygon warns the player inside a finished polygon on
     * the next tick.
     */
    private void finishPolygon() {
        // With fewer than three points, nothing happens and the polygon stays open for more
        // clicks.
        if (drawing != null && drawing.points.size() >= 3) {
            PLAYER_POLYGONS.add(drawing);
            drawing = null;
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (minecraft == null || minecraft.level == null) {
            return;
        }
        BlockPos radar = TornadoTrackerEvent.LINKED_RADAR;
        Map<Long, Float> ref = TornadoTrackerEvent.REFLECTIVITY_MAP;
        Map<Long, Float> vel = TornadoTrackerEvent.VELOCITY_MAP;
        // Without a radar or any reflectivity, cells and products are cleared, but storm types and
        // background warnings still run on the empty list.
        if (radar != null && !ref.isEmpty()) {
            long gameTick = minecraft.level.getGameTime();
            int renderRes = Config.radarResolution;
            // The cache only takes new cells when a packet is due, so they are analysed only then.
            boolean due = RadarPacketCache.secondsUntilNext(gameTick) == 0;
            // When no packet is due, an empty list is passed and the cache answers with the packet
            // it already holds.
            cells = RadarPacketCache.getOrUpdate(due ? RadarAnalysis.analyzeCells(ref, vel, renderRes) : Collections.emptyList(), gameTick);
            // Another caller may have refreshed the shared packet, so a new list counts too.
            if (due || cells != lastPacket) {
                onNewPacket(cells, ref, vel);
            }
            // Products are centred on the middle of the radar block.
            products = WeatherProductManager.update(minecraft.level, ref, vel, renderRes, radar.getX() + 0.5, radar.getZ() + 0.5);
        } else {
            cells = Collections.emptyList();
            products = Collections.emptyList();
        }
        stormTypes = StormTypeIcons.detect(cells, minecraft.level);
        Polygon.tickBackgroundWarnings(cells, PLAYER_POLYGONS);
    }

    /**
     * Gives each cell its motion from the nearest cell of the previous packet and stores a frame
     * of both maps.
     */
    private static void onNewPacket(List<StormCell> packet, Map<Long, Float> ref, Map<Long, Float> vel) {
        // The first packet seen has nothing to match, so its cells keep zero motion and empty
        // histories.
        if (lastPacket != null) {
            for (StormCell cell : packet) {
                StormCell nearest = null;
                // Starting at the squared limit means only previous cells strictly closer than 600
                // blocks match; centres 300 and 400 blocks apart give 250000 < 360000, which
                // matches.
                float nearestDistSqr = MAX_MATCH_DISTANCE * MAX_MATCH_DISTANCE;
                for (StormCell previous : lastPacket) {
                    float ddx = cell.getCenterX() - previous.getCenterX();
                    float ddz = cell.getCenterZ() - previous.getCenterZ();
                    // On equal distances, the first previous cell found is kept.
                    if (ddx * ddx + ddz * ddz < nearestDistSqr) {
                        nearestDistSqr = ddx * ddx + ddz * ddz;
                        nearest = previous;
                    }
                }
                if (nearest != null) {
                    // Motion is the centre shift over one packet interval, in blocks.
                    cell.dx = cell.getCenterX() - nearest.getCenterX();
                    cell.dz = cell.getCenterZ() - nearest.getCenterZ();
                    // History is inherited from the match before the new vector is added, so a
                    // single removal keeps the cap while the inherited history is within it.
                    cell.vectorHistory.addAll(nearest.vectorHistory);
                    cell.vectorHistory.add(new float[]{cell.dx, cell.dz});
                    if (cell.vectorHistory.size() > MAX_VECTOR_HISTORY) {
                        cell.vectorHistory.remove(0);
                    }
                }
            }
        }
        // Stored both for the next packet's matching and for tick's identity check.
        lastPacket = packet;
        synchronized (FRAME_HISTORY) {
            // Copies, so later changes to the live maps leave stored frames unchanged.
            FRAME_HISTORY.add(new RadarFrame(new HashMap<>(ref), new HashMap<>(vel)));
            // Oldest frames are removed from the front until the cap holds.
            while (FRAME_HISTORY.size() > TornadoTrackerEvent.MAX_HISTORY_FRAMES) {
                FRAME_HISTORY.remove(0);
            }
        }
    }

    /**
     * Left empty so render can paint the map first and the buttons last.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Opaque fill stands in for the skipped background and hides the world behind.
        g.fill(0, 0, width, height, 0xFF05080C);
        BlockPos radar = TornadoTrackerEvent.LINKED_RADAR;
        int cx = width / 2;
        int cy = height / 2;
        if (radar == null) {
            g.drawCenteredString(font, "No radar linked", cx, cy - 4, 0xFF5555);
        } else {
            double radarX = radar.getX() + 0.5;
            double radarZ = radar.getZ() + 0.5;
            double viewX = radarX + panX;
            double viewZ = radarZ + panZ;
            // The view centre is the radar plus the pan, so the radar sits pan * zoom pixels from
            // the screen centre: pan 100 at zoom 0.5 puts it 50 pixels left.
            drawMap(g, (float) (cx - panX * zoom), (float) (cy - panZ * zoom));
            WeatherProductManager.drawRadarProducts(g, font, products, cx, cy, (float) zoom, viewX, viewZ, radarX, radarZ, 0, 0, width, height);
            // Cells are radar-relative, so warnings get the radar as origin and the pan negated as
            // the view offset.
            Polygon.drawWarnings(g, cells, cx, cy, zoom, 0.0, 0.0, -panX, -panZ);
            Polygon.drawPlayerWarnings(g, PLAYER_POLYGONS, drawing, worldX(mouseX), worldZ(mouseY), cx, cy, zoom, viewX, viewZ);
            for (StormCell cell : cells) {
                if (Polygon.isTornadicCell(cell)) {
                    // Adds the radar position to turn the radar-relative cell centre into world
                    // blocks.
                    TVSIcons.renderTVS(g, (float) (radarX + cell.getCenterX()), (float) (radarZ + cell.getCenterZ()), cx, cy, (float) zoom, viewX, viewZ);
                }
            }
            // Same radar position as passed to drawMap; a 4-pixel white square marks it.
            int markerX = (int) (cx - panX * zoom);
            int markerY = (int) (cy - panZ * zoom);
            g.fill(markerX - 2, markerY - 2, markerX + 2, markerY + 2, 0xFFFFFFFF);

            // Tick 0 keeps the status line drawable without a level.
            long gameTick = minecraft == null || minecraft.level == null ? 0L : minecraft.level.getGameTime();
            g.drawString(font, "Radar " + radar.toShortString() + " | " + (showVelocity ? "VELOCITY" : "REFLECTIVITY"), 6, 6, 0x88CCFF);
            g.drawString(font, "Packet " + RadarPacketCache.secondsSinceLast(gameTick) + "s ago, next in "
                    + RadarPacketCache.secondsUntilNext(gameTick) + "s | Cells: " + cells.size(), 6, 17, 0xA8B6C8);
            if (drawing != null) {
                g.drawString(font, "Drawing " + POLYGON_TYPES[drawing.warningType] + " polygon: click to add points ("
                        + drawing.points.size() + ")", 6, height - 36, 0xFFD060);
            }
        }

        // Cleared first so only icons drawn in this frame stay clickable.
        iconHitboxes.clear();
        StormTypeIcons.renderCompactStrip(g, font, 10, 46, stormTypes, selectedType, mouseX, mouseY, iconHitboxes);
        // The panel hides while the selected type is not detected, but the selection remains for
        // when it returns.
        if (selectedType != null && stormTypes.contains(selectedType)) {
            StormTypeIcons.renderExplanationPanel(g, font, selectedType, 6, 72, 220);
        }
        // Locked because other code adds entries; lines are right-aligned 6 pixels from the edge,
        // 10 pixels apart from y = 30.
        synchronized (TORNADO_LOG) {
            int y = 30;
            for (TornadoLogEntry entry : TORNADO_LOG) {
                String line = "EF" + entry.ef() + " " + entry.message();
                g.drawString(font, line, width - 6 - font.width(line), y, entry.warning() ? 0xFF5555 : 0xDDDDDD);
                y += 10;
            }
        }
        if (radar != null) {
            // worldX and worldZ need a linked radar, so the overlay is drawn only when one exists.
            Polygon.drawHoverOverlay(g, font, mouseX, mouseY, worldX(mouseX), worldZ(mouseY), cells);
        }
        // Widgets are drawn after the map and overlays, so buttons stay on top.
        super.render(g, mouseX, mouseY, partialTick);
    }

    /**
     * Draws one quad per coloured radar sample, centred on its sample point; radarScreenX/Y is
     * where the radar sits on screen.
     */
    private void drawMap(GuiGraphics g, float radarScreenX, float radarScreenY) {
        Map<Long, Float> map = showVelocity ? TornadoTrackerEvent.VELOCITY_MAP : TornadoTrackerEvent.REFLECTIVITY_MAP;
        // Clamping res to at least 1 avoids a zero step; the grid holds 2 * res + 1 samples per
        // side.
        int res = Math.max(1, TornadoTrackerEvent.RADAR_RESOLUTION);
        int grid = res * 2 + 1;
        // Pixels per sample: 1000 blocks over res 50 gives 20 blocks per sample, or 10 pixels at
        // zoom 0.5.
        float step = (float) (TornadoTrackerEvent.RADAR_SIM_SIZE / res * zoom);
        Matrix4f matrix = g.pose().last().pose();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        for (int x = -res; x <= res; x++) {
            for (int z = -res; z <= res; z++) {
                // Sample x sits at radarScreenX + x * step, so its quad spans half a step on each
                // side.
                float x0 = radarScreenX + (x - 0.5f) * step;
                float y0 = radarScreenY + (z - 0.5f) * step;
                // Quads wholly off screen are skipped.
                if (x0 > width || y0 > height || x0 + step < 0 || y0 + step < 0) {
                    continue;
                }
                float[] c = RadarMapOverlay.resolveColor(RadarMapOverlay.getMapValue(map, x, z, res, grid), showVelocity);
                // Samples that resolve to a transparent colour add no quad.
                if (c[3] <= 0.0f) {
                    continue;
                }
                buffer.addVertex(matrix, x0, y0, 0.0f).setColor(c[0], c[1], c[2], c[3]);
                buffer.addVertex(matrix, x0, y0 + step, 0.0f).setColor(c[0], c[1], c[2], c[3]);
                buffer.addVertex(matrix, x0 + step, y0 + step, 0.0f).setColor(c[0], c[1], c[2], c[3]);
                buffer.addVertex(matrix, x0 + step, y0, 0.0f).setColor(c[0], c[1], c[2], c[3]);
            }
        }
        // An empty buffer builds no mesh, so nothing is drawn when no sample is coloured.
        MeshData mesh = buffer.build();
        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }
    }

    private double worldX(double mouseX) {
        // Inverse of the render mapping: the pixel offset from the screen centre divided by zoom,
        // added to the view centre. Requires LINKED_RADAR to be non-null, which every caller
        // checks first.
        return TornadoTrackerEvent.LINKED_RADAR.getX() + 0.5 + panX + (mouseX - width / 2) / zoom;
    }

    private double worldZ(double mouseY) {
        return TornadoTrackerEvent.LINKED_RADAR.getZ() + 0.5 + panZ + (mouseY - height / 2) / zoom;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so pressing a button never adds a polygon point.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        for (StormTypeIcons.IconHitbox hitbox : iconHitboxes) {
            if (hitbox.contains(mouseX, mouseY)) {
                // A second click on the same icon closes its explanation.
                selectedType = selectedType == hitbox.type() ? null : hitbox.type();
                return true;
            }
        }
        // Only left clicks add points; any other click while drawing returns false.
        if (drawing != null && button == 0 && TornadoTrackerEvent.LINKED_RADAR != null) {
            drawing.points.add(new float[]{(float) worldX(mouseX), (float) worldZ(mouseY)});
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (super.mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        // Converts the pixel drag to blocks so the map follows the cursor; any mouse button pans,
        // even while drawing.
        panX -= dragX / zoom;
        panZ -= dragY / zoom;
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each notch zooms about the view centre by a quarter, up to 4 pixels per block.
        zoom = Mth.clamp(zoom * (scrollY > 0 ? 1.25 : 0.8), 0.01, 4.0);
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps a single-player game running, so radar data keeps updating while the screen is
        // open.
        return false;
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            // Returns to the screen that opened this one.
            minecraft.setScreen(parent);
        }
    }
}

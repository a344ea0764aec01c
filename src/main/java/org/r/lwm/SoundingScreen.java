/*
 * Draws a sounding viewer panel that switches between a thermodynamic chart, a wind-speed trace
 * and a hodograph, next to a table of stability values read from SoundingMenu. Two pieces of
 * screen state, graphMode and selectedHistory, are changed only by mouseClicked and are read
 * during every renderBg pass. selectedHistory picks which history slot the menu getters return for
 * both the table and the graphs. Click regions in mouseClicked repeat the rectangles drawn in
 * renderBg, so a layout change must be made in both places.
 */
package org.r.lwm;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.protomanly.pmweather.weather.Sounding;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.phys.Vec2;

import org.joml.Matrix4f;

public class SoundingScreen extends AbstractContainerScreen<SoundingMenu> {

    // UI State
    private int graphMode = 0; // 0=Thermo, 1=Wind, 2=Hodograph
    /**
     * Index passed to every SoundingMenu getter. renderBg turns it into a header label, so 2 shows
     * as "DATA (-4s)".
     */
    private int selectedHistory = 0; // 0=Live, 1=-2s, 2=-4s, 3=-6s

    // Constants for Skew-T Generation
    private final float minPressure = 100.0f;
    /**
     * Together with minPressure and tempRange, these are passed unchanged to Sounding.getPosition,
     * which returns plot coordinates that mapToGui expects in the range -1 to 1.
     */
    private final float maxPressure = 1050.0f;
    private final float tempRange = 40.0f;

    public SoundingScreen(SoundingMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 256;
        this.imageHeight = 200;
    }

    /**
     * Skips the default dimmed backdrop (render paints its own full-screen gradient) but still
     * draws the panel, which the default would have drawn through renderBg.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBg(guiGraphics, partialTick, mouseX, mouseY);
    }

    /**
     * Returns true on a hit so the click is consumed and not passed on to the container. Bounds
     * are inclusive on both sides, which matches the rectangles drawn in renderBg.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;

        // 1. Toggle Graph Mode Button
        if (mouseX >= left + 165 && mouseX <= left + 245 && mouseY >= top + 8 && mouseY <= top + 22) {
            // Cycles 0 to 1 to 2 and back to 0.
            graphMode = (graphMode + 1) % 3;
            return true;
        }

        // 2. Time Tabs (Live, -2s, -4s, -6s)
        int tabY = top + 183;
        int startX = left + 10;
        for (int t = 0; t < 4; t++) {
            int tabX = startX + (t * 38);
            // Tabs are 35 px wide on a 38 px pitch, so a click in the 2 px gap between tabs
            // matches none of them.
            if (mouseX >= tabX && mouseX <= tabX + 35 && mouseY >= tabY && mouseY <= tabY + 12) {
                selectedHistory = t;
                return true;
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The gradient has to be drawn before super.render, because super.render draws the panel
        // through renderBackground and would otherwise be covered.
        guiGraphics.fillGradient(0, 0, this.width, this.height, 0xFF07120D, 0xFF101B14);

        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;

        // Main Dark Panel
        guiGraphics.fill(left, top, left + this.imageWidth, top + this.imageHeight, 0xFF181818);

        // --- Skew-T Background Area ---
        int gx = left + 10, gy = top + 40, gw = 150, gh = 140;
        guiGraphics.fill(gx, gy, gx + gw, gy + gh, 0xFF001100);

        // Horizontal grid lines
        for (int line = 0; line < 5; line++) {
            // gh / 5 is 28, so the lines sit at offsets 0, 28, 56, 84 and 112. There is no line on
            // the bottom edge.
            int ly = gy + (gh / 5) * line;
            guiGraphics.fill(gx, ly, gx + gw, ly + 1, 0xFF003300);
        }
        // Vertical grid lines
        for (int line = 1; line < 5; line++) {
            int lx = gx + (gw / 5) * line;
            guiGraphics.fill(lx, gy, lx + 1, gy + gh, 0xFF003300);
        }

        // --- UI Buttons ---

        // 1. Toggle Graph Button
        int btnx = left + 165, btny = top + 8;
        // Uses the same 80x14 rectangle as the click test in mouseClicked.
        boolean hoverMode = mouseX >= btnx && mouseX <= btnx + 80 && mouseY >= btny && mouseY <= btny + 14;
        guiGraphics.fill(btnx, btny, btnx + 80, btny + 14, hoverMode ? 0xFF004400 : 0xFF002200);
        guiGraphics.renderOutline(btnx, btny, 80, 14, 0xFF007700);
        guiGraphics.drawString(this.font, Component.literal("Toggle Mode"), btnx + 8, btny + 3, 0xFFAAAAAA, false);

        // 2. Time Selection Tabs
        int tabY = top + 183;
        String[] timeLabels = { "LIVE", "-2s", "-4s", "-6s" };

        for (int t = 0; t < 4; t++) {
            int tabX = left + 10 + (t * 38);
            boolean active = selectedHistory == t;
            int color = active ? 0xFF00AA00 : 0xFF222222;
            int textColor = active ? 0xFFFFFFFF : 0xFFAAAAAA;

            guiGraphics.fill(tabX, tabY, tabX + 35, tabY + 12, color);
            guiGraphics.drawString(this.font, Component.literal(timeLabels[t]), tabX + 6, tabY + 2, textColor, false);
        }

        // 3. Dynamic Stats Data Table
        int tx = left + 165, ty = top + 45;
        // Tab index t stands for t * 2 seconds back. Index 0 gets its own "LIVE DATA" label.
        String hTitle = (selectedHistory == 0) ? "LIVE DATA" : "DATA (-" + (selectedHistory * 2) + "s)";
        guiGraphics.drawString(this.font, Component.literal(hTitle), tx, ty - 12, 0xFFFFFFFF, false);

        SoundingMenu m = this.menu;

        // History-aware getters
        String capeStr = String.format("CAPE: %.0f J/kg", m.getCape(selectedHistory));
        guiGraphics.drawString(this.font, Component.literal(capeStr), tx, ty, 0xFF5555, false);

        String cinStr = String.format("CIN: %.0f J/kg", m.getCin(selectedHistory));
        guiGraphics.drawString(this.font, Component.literal(cinStr), tx, ty + 12, 0x5555FF, false);

        String srhStr = String.format("SRH: %.0f m2/s2", m.getSrh(selectedHistory));
        guiGraphics.drawString(this.font, Component.literal(srhStr), tx, ty + 24, 0x55FF55, false);

        String lclStr = String.format("LCL: %.0f m", m.getLcl(selectedHistory));
        guiGraphics.drawString(this.font, Component.literal(lclStr), tx, ty + 36, 0xAAAAAA, false);

        String elStr = String.format("EL: %.0f m", m.getEl(selectedHistory));
        guiGraphics.drawString(this.font, Component.literal(elStr), tx, ty + 48, 0xAAAAAA, false);

        // --- STP and VTP ---
        String stpStr = String.format("STP: %.1f", m.getStp(selectedHistory));
        guiGraphics.drawString(this.font, Component.literal(stpStr), tx, ty + 60, 0xFFFF55, false);

        String vtpStr = String.format("VTP: %.1f", m.getVtp(selectedHistory));
        guiGraphics.drawString(this.font, Component.literal(vtpStr), tx, ty + 72, 0xFF55FF, false);

        // --- GPU Rendering for Graph ---
        RenderSystem.enableBlend();
        // Blending is turned on here because the isobar lines in drawRealThermoProfile use half
        // alpha. It is turned off again once the graph is drawn.
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        if (graphMode == 0) {
            guiGraphics.drawString(this.font, Component.literal("Thermo (T/Td)"), gx + 5, gy + 5, 0xAAAAAA, false);
            Sounding sounding = m.getSounding(selectedHistory);
            if (sounding != null) drawRealThermoProfile(guiGraphics, sounding, gx, gy, gw, gh);
        } else if (graphMode == 1) {
            guiGraphics.drawString(this.font, Component.literal("Wind Speed"), gx + 5, gy + 5, 0xAAAAAA, false);
            drawWindProfile(guiGraphics, m, gx, gy, gw, gh);
        } else {
            guiGraphics.drawString(this.font, Component.literal("Hodograph (U/V)"), gx + 5, gy + 5, 0xAAAAAA, false);
            drawHodograph(guiGraphics, m, gx, gy, gw, gh);
        }

        RenderSystem.disableBlend();

        // Draw Mouse Data Overlay
        if (graphMode != 2 && mouseX >= gx && mouseX <= gx + gw && mouseY >= gy && mouseY <= gy + gh) {
            // The readout is skipped in hodograph mode because that graph has no vertical height
            // axis.
            drawHeightDataOverlay(guiGraphics, m, mouseX, mouseY, gx, gy, gw, gh, tx, top);
        }
    }

    private void drawRealThermoProfile(GuiGraphics graphics, Sounding sounding, int x, int y, int w, int h) {
        Matrix4f matrix = graphics.pose().last().pose();
        Tesselator tesselator = Tesselator.getInstance();
        // DEBUG_LINES treats each pair of vertices as one segment. Every add below therefore comes
        // in twos, and an odd count would join the wrong points.
        BufferBuilder buffer = tesselator.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);

        for (int p = 100; p <= 1000; p += 100) {
            // Temperature 0 is used here only to get the y of pressure p. The line is then
            // stretched across the full x range -1 to 1, giving ten horizontal isobars from 100 to
            // 1000.
            Vec2 left = Sounding.getPosition(0, p, minPressure, maxPressure, tempRange);
            Vec2 guiLeft = mapToGui(new Vec2(-1f, left.y), x, y, w, h);
            Vec2 guiRight = mapToGui(new Vec2(1f, left.y), x, y, w, h);
            buffer.addVertex(matrix, guiLeft.x, guiLeft.y, 0).setColor(0.4f, 0.4f, 0.4f, 0.5f);
            buffer.addVertex(matrix, guiRight.x, guiRight.y, 0).setColor(0.4f, 0.4f, 0.4f, 0.5f);
        }

        Sounding.Parcel sb = sounding.getSBParcel();
        // Sorting by key gives a stable bottom-to-top order. Consecutive points can then be joined
        // into polylines through lastTemp, lastDew and lastParcel.
        List<Map.Entry<Integer, ThermodynamicEngine.AtmosphericDataPoint>> sortedData = sounding.data.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .toList();

        Vec2 lastTemp = null;
        Vec2 lastDew = null;
        Vec2 lastParcel = null;

        for (var entry : sortedData) {
            var point = entry.getValue();
            // Stops at the first entry whose pressure is below minPressure. This assumes pressure
            // keeps falling as the key grows.
            if (point.pressure() < minPressure) break;

            Vec2 tPos = Sounding.getPosition(point.temperature(), point.pressure(), minPressure, maxPressure, tempRange);
            Vec2 guiT = mapToGui(tPos, x, y, w, h);
            // The first point of each series only seeds its last* value. A segment is drawn from
            // the second point on.
            if (lastTemp != null) {
                buffer.addVertex(matrix, lastTemp.x, lastTemp.y, 0).setColor(1f, 0f, 0f, 1f);
                buffer.addVertex(matrix, guiT.x, guiT.y, 0).setColor(1f, 0f, 0f, 1f);
            }
            lastTemp = guiT;

            Vec2 tdPos = Sounding.getPosition(point.dewpoint(), point.pressure(), minPressure, maxPressure, tempRange);
            Vec2 guiD = mapToGui(tdPos, x, y, w, h);
            if (lastDew != null) {
                buffer.addVertex(matrix, lastDew.x, lastDew.y, 0).setColor(0f, 1f, 0f, 1f);
                buffer.addVertex(matrix, guiD.x, guiD.y, 0).setColor(0f, 1f, 0f, 1f);
            }
            lastDew = guiD;

            // Parcel temperatures are looked up by the point's exact pressure, so levels that are
            // missing from the parcel profile leave no vertex.
            if (sb != null && sb.profile.containsKey(point.pressure())) {
                Float parcelTemp = sb.profile.get(point.pressure());
                Vec2 pPos = Sounding.getPosition(parcelTemp, point.pressure(), minPressure, maxPressure, tempRange);
                Vec2 guiP = mapToGui(pPos, x, y, w, h);
                // Segments whose new point lies left of the plot's left edge are left out.
                // lastParcel still moves forward, so the next segment starts from that off-plot
                // point.
                if (lastParcel != null && pPos.x > -1) {
                    buffer.addVertex(matrix, lastParcel.x, lastParcel.y, 0).setColor(0.8f, 0.8f, 0.8f, 1f);
                    buffer.addVertex(matrix, guiP.x, guiP.y, 0).setColor(0.8f, 0.8f, 0.8f, 1f);
                }
                lastParcel = guiP;
            }
        }

        MeshData meshData = buffer.build();
        // A null result from build is skipped before uploading.
        if (meshData != null) BufferUploader.drawWithShader(meshData);
    }

    /**
     * Maps -1..1 onto the box and flips y so that larger values are higher. For example, (0, 0)
     * gives (x + 75, y + 70) for the 150x140 graph, and y = 1 gives the top edge y.
     */
    private Vec2 mapToGui(Vec2 pos, int x, int y, int w, int h) {
        float nx = (pos.x + 1f) / 2f;
        float ny = (pos.y + 1f) / 2f;
        float guiX = x + (nx * w);
        float guiY = y + h - (ny * h);
        return new Vec2(guiX, guiY);
    }

    /**
     * Builds a synthetic trace from the selected SRH value alone, one pixel row at a time. Row 0
     * is the top, at heightRatio 1.
     */
    private void drawWindProfile(GuiGraphics graphics, SoundingMenu m, int x, int y, int w, int h) {
        float srh = m.getSrh(selectedHistory);
        float baseShear = (srh / 500.0f);
        for(int i = 0; i < h; i++) {
            float heightRatio = 1.0f - ((float)i / h);
            // With SRH 250, baseShear is 0.5, so the top row gets speed 10 + 100 * 1 = 110 and is
            // plotted at x + 110. Near the bottom the speed is about 10.7, plotted at x + 10. A
            // speed of 150 maps to the full width.
            float speed = 10 + heightRatio * 100 * (0.5f + baseShear);
            // The clamp keeps large SRH values from drawing past the right edge. The -1 leaves
            // room for the 2 px mark.
            int px = Mth.clamp(x + (int)((speed / 150f) * w), x, x + w - 1);
            graphics.fill(px, y + i, px + 2, y + i + 1, 0xFF00FFFF);
        }
    }

    /**
     * Plots 100 dots of a synthetic curve whose rotation is set by SRH. The curve starts at 45
     * degrees and turns by pi * SRH / 300 radians at the top. For example, SRH 300 ends at 225
     * degrees, with speed 89.2 and radius about 0.59 of the half-width.
     */
    private void drawHodograph(GuiGraphics graphics, SoundingMenu m, int x, int y, int w, int h) {
        int cx = x + w / 2;
        int cy = y + h / 2;
        graphics.fill(x, cy, x + w, cy + 1, 0xFF005500);
        graphics.fill(cx, y, cx + 1, y + h, 0xFF005500);

        float srh = m.getSrh(selectedHistory);
        float twist = srh / 300.0f;

        for(int i = 0; i < 100; i++) {
            float heightRatio = i / 100.0f;
            float speed = 10 + heightRatio * 80;
            float angle = (float) Math.PI / 4 + (heightRatio * (float) Math.PI * twist);
            int dx = (int)(Math.cos(angle) * (speed / 150f) * (w / 2));
            int dy = (int)(Math.sin(angle) * (speed / 150f) * (h / 2));
            // Screen y grows downward, so dy is subtracted to keep positive V pointing up.
            graphics.fill(cx + dx, cy - dy, cx + dx + 2, cy - dy + 2, 0xFFFFFF00);
        }
    }

    /**
     * The readout values are computed from the cursor's height with fixed formulas plus the
     * selected SRH. They do not come from the sounding data.
     */
    private void drawHeightDataOverlay(GuiGraphics g, SoundingMenu m, int mx, int my, int gx, int gy, int gw, int gh, int tx, int top) {
        g.fill(gx, my, gx + gw, my + 1, 0xAAFFFFFF);
        // For example, the top edge gives ratio 1, which is 12000 m, T -50 and Td -88. The middle
        // row gives ratio 0.5, which is 6000 m, T 0 and Td -28.
        float heightRatio = 1.0f - ((float)(my - gy) / gh);
        int altMeters = (int)(heightRatio * 12000);
        float temp = 30 - (heightRatio * 80) + (float)Math.sin(heightRatio * Math.PI) * 10;
        float dew = 22 - (heightRatio * 90) - (float)Math.pow(heightRatio, 2) * 20;
        // Uses the same formula as drawWindProfile, so the readout matches the cyan trace at that
        // row.
        float spd = 10 + heightRatio * 100 * (0.5f + (m.getSrh(selectedHistory) / 500.0f));

        int boxW = 80, boxH = 55;
        // The box is anchored under the stats table at tx, not at the cursor, so it never covers
        // the graph.
        int bx = tx;
        int by = top + 125;

        g.fill(bx, by, bx + boxW, by + boxH, 0xEE111111);
        g.renderOutline(bx, by, boxW, boxH, 0xFF555555);
        g.drawString(this.font, Component.literal("Alt: " + altMeters + "m"), bx + 4, by + 4, 0xFFFFFFFF, false);

        if (graphMode == 0) {
            g.drawString(this.font, Component.literal(String.format("T: %.1f C", temp)), bx + 4, by + 18, 0xFFFF7777, false);
            g.drawString(this.font, Component.literal(String.format("Td: %.1f C", dew)), bx + 4, by + 30, 0xFF77FF77, false);
        } else {
            g.drawString(this.font, Component.literal(String.format("Spd: %.0f kt", spd)), bx + 4, by + 18, 0xFF77FFFF, false);
        }
    }

    /**
     * Left empty to suppress the default title and inventory labels, which would overlap the
     * custom layout.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }
}

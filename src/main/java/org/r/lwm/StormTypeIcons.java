/*
 * Decides which severe-weather categories apply to the current radar picture and draws them as
 * small triangular warning icons. `detect` turns storm cells plus global wind, soil and thunder
 * readings into an ordered list of `StormType`s. The render methods take that list and draw a full
 * strip, a capped mini strip or a detail panel. All three draw through the private `renderIcon`,
 * which paints a bevelled tile, a triangle outline and one per-type glyph. The glyphs are built
 * from 1-pixel rects and a Bresenham `line` helper, in a 16x16 area inset 2 pixels inside the
 * 20x20 tile.
 */
package org.r.lwm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class StormTypeIcons {
    private StormTypeIcons() {
    }

    /**
     * Each constant carries its display title, an ARGB color used for the glyph, outline and panel
     * accent, a one-line summary and a longer explanation that the panel clips to fit.
     */
    public enum StormType {
        TORNADO("Tornado", 0xFFFF2222, "Tornadic velocity couplet.", "Strong gate-to-gate shear. Treat this as an active tornado threat."),
        ROTATION("Rotation", 0xFFFF7A00, "Rotating storm", "Radar sees organized rotation, but not enough for a confirmed tornado icon."),
        HAIL("Large Hail", 0xFF16C9FF, "Severe hail core", "Strong storm core. Expect hail or damaging rain shaft near this cell."),
        WIND("Damaging Wind", 0xFF13D6FF, "Damaging wind", "Fast low-level wind or storm outflow is being sampled nearby."),
        FLOOD("Flooding", 0xFF1A8DFF, "Flood potential", "Soil and rainfall signals suggest water may pool or spread."),
        LIGHTNING("Lightning", 0xFFFFD000, "Lightning", "The local storm state is thundering. Avoid exposed areas."),
        SQUALL("Squall Line", 0xFFFFD000, "Linear storm", "Organized storms and wind support a shelf-cloud or squall-line threat.");

        public final String title;
        public final int color;
        public final String shortText;
        public final String details;

        StormType(String title, int color, String shortText, String details) {
            this.title = title;
            this.color = color;
            this.shortText = shortText;
            this.details = details;
        }
    }

    /**
     * Screen-space square recorded for a drawn icon so a later mouse click can be matched to its
     * type.
     */
    public record IconHitbox(int x, int y, int size, StormType type) {
        /**
         * Both edges are inclusive, so a 20-pixel icon answers true across 21 pixel positions on
         * each axis.
         */
        public boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + size && mouseY >= y && mouseY <= y + size;
        }
    }

    /**
     * A null scan is treated as an empty cell list, so only the global wind, soil and thunder
     * checks can add types.
     */
    public static List<StormType> detect(RadarAnalysis.ScanResult scan, @Nullable Level level) {
        return detect(scan == null ? List.of() : scan.cells(), level);
    }

    /**
     * The result order is fixed by the order of checks below, not by severity found in the data.
     * For example, max cell wind 120, surface wind 15, 4 cells, soil 0.5 and no thunder gives
     * ROTATION (120 ≥ 75), HAIL (120 ≥ 105) and SQUALL (4 ≥ 3, 15 ≥ 12, 120 < 140).
     */
    public static List<StormType> detect(List<TornadoTrackerScreen.StormCell> cells, @Nullable Level level) {
        ArrayList<StormType> types = new ArrayList<>();
        // Starts at zero, so negative speeds and an empty list both leave it at 0 and add no
        // tornado, rotation or hail type.
        float maxGateToGate = 0.0F;
        int cellCount = 0;

        if (cells != null) {
            cellCount = cells.size();
            for (TornadoTrackerScreen.StormCell cell : cells) {
                if (cell.maxWindSpeed > maxGateToGate) {
                    maxGateToGate = cell.maxWindSpeed;
                }
            }
        }

        // TORNADO and ROTATION exclude each other; at most one of them is added.
        if (maxGateToGate >= 140.0F) {
            types.add(StormType.TORNADO);
        } else if (maxGateToGate >= 75.0F) {
            types.add(StormType.ROTATION);
        }

        // Hail can appear alongside either ROTATION (105–139.9) or TORNADO (140 and up).
        if (maxGateToGate >= 105.0F) {
            types.add(StormType.HAIL);
        }

        float surfaceWind = TornadoTrackerEvent.getWindSpeed();
        if (surfaceWind >= 20.0F) {
            types.add(StormType.WIND);
        }

        if (TornadoTrackerEvent.getSoilMoisture() >= 0.70F) {
            types.add(StormType.FLOOD);
        }

        if (level != null && level.isThundering()) {
            types.add(StormType.LIGHTNING);
        }

        // The `< 140` test keeps SQUALL out whenever TORNADO was added.
        if (cellCount >= 3 && surfaceWind >= 12.0F && maxGateToGate < 140.0F) {
            types.add(StormType.SQUALL);
        }

        return types;
    }

    /**
     * Icons are appended to `hitboxes` without clearing it, so the caller must empty the list
     * before each frame or stale boxes accumulate.
     */
    public static void renderCompactStrip(GuiGraphics g, Font font, int x, int y, List<StormType> types, @Nullable StormType selected, int mouseX, int mouseY, @Nullable List<IconHitbox> hitboxes) {
        if (types == null || types.isEmpty()) {
            return;
        }

        int size = 20;
        // With more than three icons the 16-pixel step is smaller than the 20-pixel icon, so
        // neighbours overlap by 4 pixels and a mouse in the overlap marks both as hovered.
        int step = types.size() > 3 ? 16 : 22;
        // Covers the last icon plus 4 pixels of padding each side. For example, 4 types give 3 ×
        // 16 + 20 + 8 = 76 pixels, starting at x − 4.
        int stripWidth = (types.size() - 1) * step + size + 8;
        g.fill(x - 4, y - 4, x + stripWidth, y + size + 4, 0xBB030609);
        g.drawString(font, "Storm Types", x, y - 13, 0x88CCFF);

        for (int i = 0; i < types.size(); i++) {
            StormType type = types.get(i);
            int iconX = x + i * step;
            boolean hovered = mouseX >= iconX && mouseX <= iconX + size && mouseY >= y && mouseY <= y + size;
            renderIcon(g, iconX, y, type, selected == type, hovered);
            if (hitboxes != null) {
                hitboxes.add(new IconHitbox(iconX, y, size, type));
            }
        }
    }

    public static void renderMiniStrip(GuiGraphics g, int x, int y, List<StormType> types) {
        if (types == null || types.isEmpty()) {
            return;
        }

        // Shows at most five icons at a 16-pixel step. For example, 7 types draw five icons and
        // then a "+2" badge starting at x + 82.
        int max = Math.min(types.size(), 5);
        for (int i = 0; i < max; i++) {
            renderIcon(g, x + i * 16, y, types.get(i), false, false);
        }

        if (types.size() > max) {
            g.fill(x + max * 16 + 2, y + 4, x + max * 16 + 18, y + 16, 0xCC05070A);
            g.drawString(Minecraft.getInstance().font, "+" + (types.size() - max), x + max * 16 + 5, y + 7, 0xFFDDDDDD);
        }
    }

    /**
     * Draws a fixed 56-pixel-high card: an accent bar in the type color, the icon drawn as
     * selected, then title, summary and a details line clipped to the width left after the icon
     * column.
     */
    public static void renderExplanationPanel(GuiGraphics g, Font font, StormType type, int x, int y, int width) {
        int height = 56;
        g.fill(x, y, x + width, y + height, 0xE805070A);
        g.fill(x, y, x + width, y + 2, type.color);
        renderIcon(g, x + 6, y + 9, type, true, false);
        g.drawString(font, type.title, x + 34, y + 10, type.color);
        g.drawString(font, type.shortText, x + 34, y + 23, 0xFFE5EEF4);
        drawClippedLine(g, font, type.details, x + 34, y + 36, width - 42, 0xFF9BB1BE);
    }

    /**
     * When selected, all four border edges take the type color. Otherwise top and right are a
     * lighter gray and bottom and left are black, giving a bevel.
     */
    private static void renderIcon(GuiGraphics g, int x, int y, StormType type, boolean selected, boolean hovered) {
        int size = 20;
        int bg = selected ? 0xEE101820 : hovered ? 0xDD0D161F : 0xCC030609;
        g.fill(x, y, x + size, y + size, bg);
        g.fill(x, y, x + size, y + 1, selected ? type.color : 0xAA1D2C35);
        g.fill(x, y + size - 1, x + size, y + size, selected ? type.color : 0xAA000000);
        g.fill(x, y, x + 1, y + size, selected ? type.color : 0xAA000000);
        g.fill(x + size - 1, y, x + size, y + size, selected ? type.color : 0xAA1D2C35);

        int ox = x + 2;
        int oy = y + 2;
        // The outline is drawn first, so every glyph paints over it.
        drawTriangleOutline(g, ox, oy, type.color);

        switch (type) {
            case TORNADO -> drawTornadoGlyph(g, ox, oy, type.color);
            case ROTATION -> drawRotationGlyph(g, ox, oy, type.color);
            case HAIL -> drawHailGlyph(g, ox, oy, type.color);
            case WIND -> drawWindGlyph(g, ox, oy, type.color);
            case FLOOD -> drawFloodGlyph(g, ox, oy, type.color);
            case LIGHTNING -> drawLightningGlyph(g, ox, oy, type.color);
            case SQUALL -> drawSquallGlyph(g, ox, oy, type.color);
        }
    }

    /**
     * Draws a bright outer triangle and a dimmed inner pair of sides, giving the outline a double
     * stroke.
     */
    private static void drawTriangleOutline(GuiGraphics g, int x, int y, int color) {
        line(g, x + 8, y + 1, x + 1, y + 14, color);
        line(g, x + 8, y + 1, x + 15, y + 14, color);
        line(g, x + 1, y + 14, x + 15, y + 14, color);
        line(g, x + 8, y + 3, x + 3, y + 13, dim(color));
        line(g, x + 8, y + 3, x + 13, y + 13, dim(color));
    }

    private static void drawTornadoGlyph(GuiGraphics g, int x, int y, int color) {
        rect(g, x + 4, y + 6, 9, 2, color);
        rect(g, x + 5, y + 8, 7, 2, color);
        rect(g, x + 6, y + 10, 5, 2, color);
        rect(g, x + 7, y + 12, 3, 1, color);
    }

    private static void drawRotationGlyph(GuiGraphics g, int x, int y, int color) {
        rect(g, x + 8, y + 7, 2, 2, color);
        line(g, x + 9, y + 6, x + 12, y + 6, color);
        line(g, x + 12, y + 6, x + 13, y + 8, color);
        line(g, x + 8, y + 10, x + 5, y + 10, color);
        line(g, x + 5, y + 10, x + 4, y + 8, color);
        rect(g, x + 6, y + 5, 1, 1, color);
        rect(g, x + 11, y + 11, 1, 1, color);
    }

    private static void drawHailGlyph(GuiGraphics g, int x, int y, int color) {
        rect(g, x + 7, y + 5, 2, 2, color);
        rect(g, x + 5, y + 8, 2, 2, color);
        rect(g, x + 10, y + 8, 2, 2, color);
        rect(g, x + 8, y + 11, 2, 2, color);
        rect(g, x + 6, y + 12, 1, 1, dim(color));
    }

    private static void drawWindGlyph(GuiGraphics g, int x, int y, int color) {
        line(g, x + 4, y + 6, x + 13, y + 6, color);
        line(g, x + 3, y + 9, x + 11, y + 9, color);
        line(g, x + 6, y + 12, x + 14, y + 12, color);
        rect(g, x + 12, y + 7, 1, 1, color);
    }

    private static void drawFloodGlyph(GuiGraphics g, int x, int y, int color) {
        line(g, x + 8, y + 4, x + 5, y + 9, color);
        line(g, x + 8, y + 4, x + 11, y + 9, color);
        rect(g, x + 6, y + 9, 5, 3, color);
        line(g, x + 3, y + 13, x + 6, y + 13, color);
        line(g, x + 8, y + 13, x + 13, y + 13, color);
    }

    private static void drawLightningGlyph(GuiGraphics g, int x, int y, int color) {
        rect(g, x + 8, y + 4, 3, 1, color);
        rect(g, x + 7, y + 5, 3, 2, color);
        rect(g, x + 6, y + 7, 3, 2, color);
        rect(g, x + 8, y + 9, 3, 1, color);
        rect(g, x + 7, y + 10, 2, 2, color);
        rect(g, x + 6, y + 12, 2, 1, color);
    }

    private static void drawSquallGlyph(GuiGraphics g, int x, int y, int color) {
        line(g, x + 4, y + 7, x + 12, y + 7, color);
        line(g, x + 5, y + 9, x + 13, y + 9, color);
        line(g, x + 3, y + 11, x + 10, y + 11, color);
        rect(g, x + 12, y + 11, 1, 1, color);
    }

    private static void drawClippedLine(GuiGraphics g, Font font, String text, int x, int y, int maxWidth, int color) {
        // When the text is too wide, it is cut to the width left after reserving room for "...",
        // so the result including the ellipsis stays within `maxWidth`.
        String out = font.width(text) <= maxWidth ? text : font.plainSubstrByWidth(text, maxWidth - font.width("...")) + "...";
        g.drawString(font, out, x, y, color);
    }

    /**
     * Scales each RGB channel to 35% with truncation and keeps alpha. For example, 0xFFFF2222
     * becomes 0xFF590B0B (255 → 89, 34 → 11).
     */
    private static int dim(int color) {
        int alpha = color & 0xFF000000;
        int red = (int) (((color >> 16) & 0xFF) * 0.35F);
        int green = (int) (((color >> 8) & 0xFF) * 0.35F);
        int blue = (int) ((color & 0xFF) * 0.35F);
        return alpha | (red << 16) | (green << 8) | blue;
    }

    private static void rect(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + h, color);
    }

    /**
     * Integer Bresenham line. It plots both endpoints and every step between them as 1x1 fills,
     * and moves diagonally when both error tests pass.
     */
    private static void line(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int x = x1;
        int y = y1;
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;

        while (true) {
            rect(g, x, y, 1, 1, color);
            if (x == x2 && y == y2) {
                return;
            }

            int e2 = err * 2;
            if (e2 > -dy) {
                err -= dy;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                y += sy;
            }
        }
    }
}

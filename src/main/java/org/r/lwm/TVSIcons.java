/*
 * Draws a tornado-vortex warning marker: a triangle with an exclamation mark on a dark square,
 * colored by an intensity tier. The `GuiGraphics` overload maps a world X/Z position onto a map
 * view and forwards to the matrix overload. That overload chooses tier 3 or 4 and calls
 * `renderTier`, which issues a series of separate immediate draws. Each draw begins a buffer on
 * the shared `Tesselator` and uploads it before the next begins, so later layers paint over
 * earlier ones.
 */
package org.r.lwm;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;

public class TVSIcons {
    /**
     * World X maps to screen X and world Z to screen Y around the view centre. For example, worldX
     * 110, view centre 100, 2 pixels per block and centerX 50 give screenX 70. The icon is always
     * drawn at size 6, non-emergency, full alpha.
     */
    public static void renderTVS(GuiGraphics guiGraphics, float worldX, float worldZ, int centerX, int centerY, float pixelsPerBlock, double centerGuiWorldX, double centerGuiWorldZ) {
        float screenX = (float) ((worldX - centerGuiWorldX) * pixelsPerBlock) + centerX;
        float screenY = (float) ((worldZ - centerGuiWorldZ) * pixelsPerBlock) + centerY;
        float iconSize = 6.0f;
        Tesselator tessellator = Tesselator.getInstance();
        Matrix4f matrix = guiGraphics.pose().last().pose();
        renderTVS(matrix, tessellator, screenX, screenY, iconSize, false, 1.0f);
    }

    public static void renderTVS(Matrix4f matrix, Tesselator tessellator, float centerX, float centerY, float size, boolean emergency, float pulse) {
        // Emergency markers use tier 4's color and all others tier 3's; the shape is the same.
        renderTier(matrix, tessellator, centerX, centerY, size, emergency ? 4 : 3, pulse);
    }

    /**
     * Sizes all scale with `size`. For size 6 the dark square is 28.8 pixels wide, and the black,
     * colored and inner triangles have radii 7.5, 5.52 and 3.72.
     */
    public static void renderTier(Matrix4f matrix, Tesselator tessellator, float centerX, float centerY, float size, int intensityTier, float pulse) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Position-color shader matches the POSITION_COLOR vertex format used by every buffer
        // below.
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        // Pulse is clamped to 0.20–1.0, so the marker never fades fully out and never exceeds its
        // base opacity.
        float alpha = Math.max(0.20f, Math.min(pulse, 1.0f));

        float[] intensityColor = tierColor(intensityTier);

        float tileHalf = size * 2.4f;
        float blackRadius = size * 1.25f;
        float tierRadius = size * 0.92f;
        float markerWidth = size * 0.20f;
        float markerTop = centerY - size * 0.52f;
        float markerBottom = centerY + size * 0.22f;

        BufferBuilder background = tessellator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        background.addVertex(matrix, centerX - tileHalf, centerY - tileHalf, 0.0F).setColor(0.01F, 0.012F, 0.018F, 0.82F * alpha);
        background.addVertex(matrix, centerX - tileHalf, centerY + tileHalf, 0.0F).setColor(0.01F, 0.012F, 0.018F, 0.82F * alpha);
        background.addVertex(matrix, centerX + tileHalf, centerY + tileHalf, 0.0F).setColor(0.01F, 0.012F, 0.018F, 0.82F * alpha);
        background.addVertex(matrix, centerX + tileHalf, centerY - tileHalf, 0.0F).setColor(0.01F, 0.012F, 0.018F, 0.82F * alpha);
        BufferUploader.drawWithShader(background.buildOrThrow());

        // The black triangle, slightly larger than the colored one, leaves a black rim. The dark
        // inner triangle then hollows the colored one into a band.
        drawTriangle(matrix, tessellator, centerX, centerY, blackRadius, 0.0F, 0.0F, 0.0F, alpha);
        drawTriangle(matrix, tessellator, centerX, centerY, tierRadius, intensityColor[0], intensityColor[1], intensityColor[2], 0.95F * alpha);

        drawTriangle(matrix, tessellator, centerX, centerY, size * 0.62f, 0.01F, 0.012F, 0.018F, alpha);

        // The vertical bar and the small triangle below it form the exclamation mark inside the
        // hollow triangle.
        BufferBuilder upperMarker = tessellator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        upperMarker.addVertex(matrix, centerX - markerWidth, markerTop, 0.0F).setColor(intensityColor[0], intensityColor[1], intensityColor[2], alpha);
        upperMarker.addVertex(matrix, centerX - markerWidth, markerBottom, 0.0F).setColor(intensityColor[0], intensityColor[1], intensityColor[2], alpha);
        upperMarker.addVertex(matrix, centerX + markerWidth, markerBottom, 0.0F).setColor(intensityColor[0], intensityColor[1], intensityColor[2], alpha);
        upperMarker.addVertex(matrix, centerX + markerWidth, markerTop, 0.0F).setColor(intensityColor[0], intensityColor[1], intensityColor[2], alpha);
        BufferUploader.drawWithShader(upperMarker.buildOrThrow());

        drawTriangle(
                matrix,
                tessellator,
                centerX,
                centerY + size * 0.62f,
                size * 0.18f,
                intensityColor[0],
                intensityColor[1],
                intensityColor[2],
                alpha
        );
    }

    /**
     * The apex sits at centerY − radius and the base at centerY + 0.72 × radius, with half-width
     * 0.92 × radius. The shape is therefore not centred vertically on centerY.
     */
    private static void drawTriangle(Matrix4f matrix, Tesselator tessellator, float centerX, float centerY, float radius, float red, float green, float blue, float alpha) {
        BufferBuilder triangle = tessellator.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
        triangle.addVertex(matrix, centerX, centerY - radius, 0.0F).setColor(red, green, blue, alpha);
        triangle.addVertex(matrix, centerX - radius * 0.92f, centerY + radius * 0.72f, 0.0F).setColor(red, green, blue, alpha);
        triangle.addVertex(matrix, centerX + radius * 0.92f, centerY + radius * 0.72f, 0.0F).setColor(red, green, blue, alpha);
        BufferUploader.drawWithShader(triangle.buildOrThrow());
    }

    /**
     * Tiers 1–4 map to yellow, orange, red and magenta. Any other value, including 0 or negatives,
     * gives green. A new array is returned on each call.
     */
    private static float[] tierColor(int intensityTier) {
        return switch (intensityTier) {
            case 1 -> new float[]{1.00F, 0.92F, 0.00F};
            case 2 -> new float[]{1.00F, 0.44F, 0.00F};
            case 3 -> new float[]{1.00F, 0.05F, 0.05F};
            case 4 -> new float[]{1.00F, 0.05F, 0.95F};
            default -> new float[]{0.10F, 1.00F, 0.25F};
        };
    }
}

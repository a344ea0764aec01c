/*
 * Builds all of one shelf cloud's quads into a single position-colour buffer, in camera-relative
 * coordinates, and draws them in one call. The arc is split into segments, and each gets a sloped
 * front face and a darker underside; every few segments also gets a hanging scud strip. Size,
 * motion and shading come from the squall profile and the configured darkness. Blending, culling
 * and depth writes are changed for the draw and set back afterwards.
 */
package org.r.lwm.client.weather;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.Util;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;
import org.r.lwm.Config;

/**
 * Draws one squall's shelf cloud: a sloped wedge along an arc ahead of the storm's motion, with
 * scud hanging under its leading edge.
 */
public final class ShelfCloudRenderer {
    /**
     * Half the arc's angular span, in degrees either side of the motion direction.
     */
    private static final float ARC_HALF_SPAN = 65.0F;

    private ShelfCloudRenderer() {
    }

    public static void renderShelfCloud(PoseStack poseStack, double camX, double camY, double camZ,
            double stormX, double stormY, double stormZ, double velocityX, double velocityZ,
            SquallVisualSystem.SquallVisualProfile profile) {
        // A storm with no motion gets an eastward leading edge.
        double speed = Math.sqrt(velocityX * velocityX + velocityZ * velocityZ);
        // Below a speed of 1e-4 the normalised direction would be unstable, so the fixed fallback
        // is used.
        double dirX = speed > 1.0E-4 ? velocityX / speed : 1.0;
        double dirZ = speed > 1.0E-4 ? velocityZ / speed : 0.0;

        // The arc sits half the storm width ahead, kept within the visual radius.
        float radius = Math.min(Math.max(profile.stormWidth * 0.5F, 240.0F), Math.max(profile.visualRadius * 0.8F, 240.0F));
        // The back edge sits 18% of the radius inward and the underside 2.5 depths inward. For
        // example, radius 300 gives depth 54, the back at 246 and the underside at 165.
        float depth = radius * 0.18F;
        float height = 55.0F * profile.verticalSnap;
        // The base is 35 blocks above the storm centre, taken relative to the camera.
        float baseY = (float) (stormY - camY) + 35.0F;
        float time = Util.getMillis() / 1000.0F * profile.turbulenceSpeed;
        // Capped at 0.85 so the cloud never turns fully opaque.
        float alpha = Math.min(0.85F, 0.32F * profile.intensity * profile.alphaMultiplier);
        // A darkness of 1 gives 0.28, and the 0.05 floor keeps high settings from going black or
        // negative.
        float shade = Math.max(0.05F, 0.78F - 0.5F * Config.squallCloudDarkness);
        // Rounds 6 divided by the multiplier, with a minimum of 1. A multiplier of 2 gives scud on
        // every 3rd segment, and 0.5 gives every 12th.
        int scudEvery = Math.max(1, Math.round(6.0F / profile.scudMultiplier));

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so each quad shows whichever way it winds, and depth writes are off so
        // translucent layers do not hide one another.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        Matrix4f matrix = poseStack.last().pose();
        // The shared Tesselator builder is started here and consumed by buildOrThrow after the
        // loop.
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);

        // Splits the 130-degree span by the profile step, with at least 4 segments. A step of 10
        // gives 13.
        int segments = Math.max(4, Math.round(2.0F * ARC_HALF_SPAN / profile.geometryStep));
        for (int i = 0; i < segments; i++) {
            // Angles run from -65 to +65 degrees around the motion direction.
            float a0 = (float) Math.toRadians(-ARC_HALF_SPAN + 2.0F * ARC_HALF_SPAN * i / segments);
            float a1 = (float) Math.toRadians(-ARC_HALF_SPAN + 2.0F * ARC_HALF_SPAN * (i + 1) / segments);
            // Jagged lower edge: a fixed hash per segment scaled by roughness, plus turbulence
            // drifting with time.
            float drop0 = edgeDrop(i, time, profile);
            // Adjacent segments compute the same drop at their shared corner, so the lower edge
            // stays joined.
            float drop1 = edgeDrop(i + 1, time, profile);
            // The front points lie on the full radius, the back points one depth inward, and the
            // underside points 2.5 depths inward.
            float[] front0 = arcPoint(stormX - camX, stormZ - camZ, dirX, dirZ, a0, radius);
            float[] front1 = arcPoint(stormX - camX, stormZ - camZ, dirX, dirZ, a1, radius);
            float[] back0 = arcPoint(stormX - camX, stormZ - camZ, dirX, dirZ, a0, radius - depth);
            float[] back1 = arcPoint(stormX - camX, stormZ - camZ, dirX, dirZ, a1, radius - depth);
            float[] under0 = arcPoint(stormX - camX, stormZ - camZ, dirX, dirZ, a0, radius - depth * 2.5F);
            float[] under1 = arcPoint(stormX - camX, stormZ - camZ, dirX, dirZ, a1, radius - depth * 2.5F);

            // Sloped front face, lighter toward its top.
            quad(buffer, matrix, front0[0], baseY - drop0, front0[1], front1[0], baseY - drop1, front1[1],
                    back1[0], baseY + height, back1[1], back0[0], baseY + height, back0[1], shade, alpha);
            // Dark flat underside behind the leading edge.
            quad(buffer, matrix, front0[0], baseY - drop0, front0[1], under0[0], baseY, under0[1],
                    under1[0], baseY, under1[1], front1[0], baseY - drop1, front1[1], shade * 0.6F, alpha);
            if (i % scudEvery == 0) {
                // The strip length is 4 to 12 times the multiplier, from a per-segment hash
                // between 0 and 1.
                float scud = 8.0F * profile.scudMultiplier * (0.5F + hash(i * 7 + 3));
                // Hangs down from the front edge, with the first corner dropping only 0.7 as far,
                // so the strip is slanted.
                quad(buffer, matrix, front0[0], baseY - drop0, front0[1], front1[0], baseY - drop1, front1[1],
                        front1[0], baseY - drop1 - scud, front1[1], front0[0], baseY - drop0 - scud * 0.7F, front0[1],
                        shade * 0.75F, alpha * 0.6F);
            }
        }

        // One draw covers every segment, and the calls after it undo the state set before the
        // loop.
        BufferUploader.drawWithShader(buffer.buildOrThrow());
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * The jagged part is fixed for each index, while the sine part shifts with time, so the edge
     * ripples.
     */
    private static float edgeDrop(int index, float time, SquallVisualSystem.SquallVisualProfile profile) {
        float jagged = hash(index) * profile.roughness * profile.verticalSnap * 10.0F;
        float turbulence = (float) Math.sin(index * 0.7F * profile.turbulenceScale + time) * 4.0F * profile.turbulenceScale;
        return jagged + turbulence;
    }

    private static float[] arcPoint(double centreX, double centreZ, double dirX, double dirZ, float angle, float distance) {
        // Rotates the motion direction by the angle; (-dirZ, dirX) is its left-hand perpendicular.
        double x = dirX * Math.cos(angle) - dirZ * Math.sin(angle);
        double z = dirZ * Math.cos(angle) + dirX * Math.sin(angle);
        return new float[] {(float) (centreX + x * distance), (float) (centreZ + z * distance)};
    }

    private static void quad(BufferBuilder buffer, Matrix4f matrix, float x0, float y0, float z0, float x1, float y1,
            float z1, float x2, float y2, float z2, float x3, float y3, float z3, float shade, float alpha) {
        // The first two vertices use the base shade and the last two are 15% lighter. Blue is
        // raised slightly in both.
        buffer.addVertex(matrix, x0, y0, z0).setColor(shade, shade, shade * 1.04F, alpha);
        buffer.addVertex(matrix, x1, y1, z1).setColor(shade, shade, shade * 1.04F, alpha);
        buffer.addVertex(matrix, x2, y2, z2).setColor(shade * 1.15F, shade * 1.15F, shade * 1.2F, alpha);
        buffer.addVertex(matrix, x3, y3, z3).setColor(shade * 1.15F, shade * 1.15F, shade * 1.2F, alpha);
    }

    /**
     * A fraction of a scaled sine that is the same for the same index on every frame, giving a
     * repeatable per-segment variation.
     */
    private static float hash(int index) {
        float value = (float) Math.sin(index * 12.9898F) * 43758.547F;
        return value - (float) Math.floor(value);
    }
}

/*
 * Draws a line-based radar hologram above each storm projector from the shared radar maps in
 * TornadoTrackerEvent, or from the newest frame in TornadoTrackerScreen.FRAME_HISTORY when the
 * live reflectivity map is empty. render moves the pose to just above the block's top centre and
 * layers a pulsing base grid, a rotating sweep bar and a trail of past storm centroids. With
 * reflectivity data it adds reflectivity columns and gate-to-gate rotation markers from
 * RadarAnalysis; otherwise it draws an idle beacon. Every piece is an outlined box in one lines
 * buffer, and helpers that rotate or move the pose push and pop it so later pieces are unaffected.
 */
package org.r.lwm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class StormProjectorBlockEntityRenderer implements BlockEntityRenderer<StormProjectorBlockEntity> {
    /**
     * Upper bound on reflectivity columns drawn per frame; renderRadarVolume also divides by it to
     * pick a sampling stride.
     */
    private static final int MAX_VOXELS = 220;
    /**
     * Half-width of the hologram in block units; grid offsets are scaled so the data edge lands at
     * about this distance from the centre.
     */
    private static final float VOLUME_RADIUS = 0.76F;

    public StormProjectorBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public boolean shouldRenderOffScreen(StormProjectorBlockEntity blockEntity) {
        // Drawn even when the block itself is off screen, because the hologram extends beyond the
        // block's own bounds.
        return true;
    }

    @Override
    public int getViewDistance() {
        return 128;
    }

    @Override
    public AABB getRenderBoundingBox(StormProjectorBlockEntity blockEntity) {
        // Grows the culling box by 2.25 blocks sideways and 2.75 up and down so the hologram is
        // not culled along with the block.
        BlockPos pos = blockEntity.getBlockPos();
        return new AABB(pos).inflate(2.25D, 2.75D, 2.25D);
    }

    @Override
    public void render(StormProjectorBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = blockEntity.getLevel();
        if (level == null) return;

        Map<Long, Float> refMap = TornadoTrackerEvent.REFLECTIVITY_MAP;
        Map<Long, Float> velMap = TornadoTrackerEvent.VELOCITY_MAP;
        // When the live map is null or empty, falls back to the newest stored frame; the list is
        // read under the same lock used by renderHistoryTrail.
        if (refMap == null || refMap.isEmpty()) {
            synchronized (TornadoTrackerScreen.FRAME_HISTORY) {
                if (!TornadoTrackerScreen.FRAME_HISTORY.isEmpty()) {
                    TornadoTrackerScreen.RadarFrame latest = TornadoTrackerScreen.FRAME_HISTORY.get(TornadoTrackerScreen.FRAME_HISTORY.size() - 1);
                    refMap = latest.reflectivity;
                    velMap = latest.velocity;
                }
            }
        }
        // Empty maps replace nulls so the helpers below can rely on isEmpty alone.
        if (refMap == null) refMap = Collections.emptyMap();
        if (velMap == null) velMap = Collections.emptyMap();

        // Game ticks plus the partial tick give a smooth, steadily increasing time for all
        // animations.
        float time = level.getGameTime() + partialTick;
        poseStack.pushPose();
        // Origin moves to the horizontal centre of the block and 1.13 above its base, so every
        // later box is placed relative to a point just above the top face.
        poseStack.translate(0.5D, 1.13D, 0.5D);

        VertexConsumer lines = bufferSource.getBuffer(RenderType.lines());
        renderBaseGrid(poseStack, lines, time);
        // The sweep spins faster and draws brighter when reflectivity data is present.
        renderSweep(poseStack, lines, time, !refMap.isEmpty());
        renderHistoryTrail(poseStack, lines);

        if (!refMap.isEmpty()) {
            renderRadarVolume(refMap, velMap, poseStack, lines, time);
            renderRotationMarkers(refMap, velMap, poseStack, lines, time);
        } else {
            renderIdleBeacon(poseStack, lines, time);
        }

        poseStack.popPose();
    }

    private void renderBaseGrid(PoseStack poseStack, VertexConsumer lines, float time) {
        // Alpha pulses between 0.17 and 0.33; each larger ring subtracts a further 0.035, so the
        // outer ring is faintest.
        float pulse = 0.25F + 0.08F * Mth.sin(time * 0.08F);
        for (int i = 0; i < 4; i++) {
            // Ring half-widths step 0.26, 0.45, 0.64 and 0.83, each ring raised 0.003 above the
            // previous one.
            double r = 0.26D + i * 0.19D;
            LevelRenderer.renderLineBox(poseStack, lines, new AABB(-r, 0.014D + i * 0.003D, -r, r, 0.028D + i * 0.003D, r), 0.14F, 0.80F, 1.0F, pulse - i * 0.035F);
        }
        // Two thin bars along the X and Z axes mark the full data span out to VOLUME_RADIUS.
        LevelRenderer.renderLineBox(poseStack, lines, new AABB(-0.012D, 0.018D, -VOLUME_RADIUS, 0.012D, 0.034D, VOLUME_RADIUS), 0.08F, 0.50F, 0.72F, 0.24F);
        LevelRenderer.renderLineBox(poseStack, lines, new AABB(-VOLUME_RADIUS, 0.018D, -0.012D, VOLUME_RADIUS, 0.034D, 0.012D), 0.08F, 0.50F, 0.72F, 0.24F);
    }

    private void renderSweep(PoseStack poseStack, VertexConsumer lines, float time, boolean active) {
        poseStack.pushPose();
        // Rotation grows with time at 14 degrees per tick when active and 4.5 when idle; the push
        // and pop keep it from turning the rest of the hologram.
        poseStack.mulPose(Axis.YP.rotationDegrees(time * (active ? 14.0F : 4.5F)));
        float alpha = active ? 0.42F : 0.20F;
        LevelRenderer.renderLineBox(poseStack, lines, new AABB(-0.018D, 0.048D, -0.82D, 0.018D, 0.064D, 0.82D), 0.26F, 0.95F, 1.0F, alpha);
        LevelRenderer.renderLineBox(poseStack, lines, new AABB(0.040D, 0.052D, -0.74D, 0.070D, 0.060D, 0.74D), 0.10F, 0.60F, 0.82F, alpha * 0.55F);
        poseStack.popPose();
    }

    private void renderHistoryTrail(PoseStack poseStack, VertexConsumer lines) {
        List<TornadoTrackerScreen.RadarFrame> trailFrames;
        synchronized (TornadoTrackerScreen.FRAME_HISTORY) {
            int frameCount = TornadoTrackerScreen.FRAME_HISTORY.size();
            // At least two frames are needed because the newest frame is left out of the trail.
            // subList's end is exclusive, so with 10 frames start is 2 and end 9, copying frames 2
            // to 8; the copy is taken under the lock so drawing runs without holding it.
            if (frameCount < 2) return;
            int start = Math.max(0, frameCount - 8);
            int end = frameCount - 1;
            trailFrames = new ArrayList<>(TornadoTrackerScreen.FRAME_HISTORY.subList(start, end));
        }
        int count = trailFrames.size();
        for (int i = 0; i < count; i++) {
            // Progress runs from 1/count for the oldest copied frame up to 1 for the most recent;
            // with 7 frames alpha rises from about 0.089 to 0.295.
            float progress = (i + 1.0F) / Math.max(1.0F, count);
            renderFrameCentroid(trailFrames.get(i).reflectivity, poseStack, lines, 0.055F + progress * 0.24F, progress);
        }
    }

    private void renderFrameCentroid(Map<Long, Float> refMap, PoseStack poseStack, VertexConsumer lines, float alpha, float progress) {
        if (refMap == null || refMap.isEmpty()) return;
        // Grid width must match how keys are packed: a resolution of 10 gives a grid 21 cells
        // wide.
        int dataRes = Math.max(1, TornadoTrackerEvent.RADAR_RESOLUTION);
        int dataGrid = dataRes * 2 + 1;
        // Keeps only keys divisible by the stride, roughly 700 cells; the choice depends on key
        // values, not on iteration order.
        int stride = Math.max(1, refMap.size() / 700);
        double sumX = 0.0D;
        double sumZ = 0.0D;
        double totalWeight = 0.0D;
        float maxDbz = 0.0F;

        for (Map.Entry<Long, Float> entry : refMap.entrySet()) {
            if (Math.floorMod(entry.getKey(), stride) != 0L) continue;
            // Null values become -999, which is below every threshold and so is skipped.
            float ref = entry.getValue() == null ? -999.0F : entry.getValue();
            // Stored values are scaled by 75 into the units the thresholds use; 0.5 becomes 37.5.
            float dbz = ref * 75.0F;
            if (dbz < 25.0F) continue;
            // Key to grid cell: with dataRes 10, dataGrid 21 and key 47, gridX is 5 and gridZ is
            // 2, giving dx -6 and dz -9, so x is -0.6 of VOLUME_RADIUS, about -0.456.
            int gridX = Math.floorMod(entry.getKey(), dataGrid);
            int gridZ = (int) (entry.getKey() / dataGrid);
            float dx = gridX - dataRes - 1;
            float dz = gridZ - dataRes - 1;
            float x = (dx / dataRes) * VOLUME_RADIUS;
            float z = (dz / dataRes) * VOLUME_RADIUS;
            // Weight rises from 0.05 at 25 dBZ to 1 at 70, so stronger cells pull the centroid
            // harder; 47.5 dBZ weighs 0.5.
            float weight = Mth.clamp((dbz - 25.0F) / 45.0F, 0.05F, 1.0F);
            sumX += x * weight;
            sumZ += z * weight;
            totalWeight += weight;
            maxDbz = Math.max(maxDbz, dbz);
        }

        // No cell reached 25 dBZ, so there is no centroid to draw.
        if (totalWeight <= 0.0D) return;
        double centerX = sumX / totalWeight;
        double centerZ = sumZ / totalWeight;
        // Box size follows the strongest cell: 75 dBZ gives intensity 1, radius 0.185 and height
        // 0.62 plus the frame's progress share.
        double intensity = Mth.clamp((maxDbz - 25.0F) / 50.0F, 0.0F, 1.0F);
        double radius = 0.035D + intensity * 0.15D;
        double height = 0.16D + intensity * 0.46D + progress * 0.10D;
        LevelRenderer.renderLineBox(poseStack, lines, new AABB(centerX - radius, 0.070D, centerZ - radius, centerX + radius, height, centerZ + radius), 0.10F, 0.75F, 1.0F, alpha);
        LevelRenderer.renderLineBox(poseStack, lines, new AABB(centerX - 0.014D, 0.070D, centerZ - 0.014D, centerX + 0.014D, height + 0.14D, centerZ + 0.014D), 0.45F, 1.0F, 1.0F, alpha * 0.95F);
    }

    private void renderRadarVolume(Map<Long, Float> refMap, Map<Long, Float> velMap, PoseStack poseStack, VertexConsumer lines, float time) {
        int dataRes = Math.max(1, TornadoTrackerEvent.RADAR_RESOLUTION);
        int dataGrid = dataRes * 2 + 1;
        // Thins the map to roughly MAX_VOXELS cells by keeping keys divisible by the stride; 1000
        // entries give a stride of 4.
        int stride = Math.max(1, refMap.size() / MAX_VOXELS);
        int rendered = 0;

        for (Map.Entry<Long, Float> entry : refMap.entrySet()) {
            if (Math.floorMod(entry.getKey(), stride) != 0L) continue;
            // The cap counts drawn columns only, so cells rejected by the threshold below do not
            // use it up.
            if (rendered >= MAX_VOXELS) break;

            float ref = entry.getValue() == null ? -999.0F : entry.getValue();
            float dbz = ref * 75.0F;
            // The volume uses a lower 14 dBZ cut-off than the trail's 25.
            if (dbz < 14.0F) continue;

            int gridX = Math.floorMod(entry.getKey(), dataGrid);
            int gridZ = (int) (entry.getKey() / dataGrid);
            float dx = gridX - dataRes - 1;
            float dz = gridZ - dataRes - 1;
            float x = (dx / dataRes) * VOLUME_RADIUS;
            float z = (dz / dataRes) * VOLUME_RADIUS;
            // Example: a value of 0.6 gives 45 dBZ, intensity about 0.51, radius about 0.030 and
            // alpha about 0.37; being at least 35 dBZ it also gets a wider cap.
            float intensity = Mth.clamp((dbz - 14.0F) / 61.0F, 0.0F, 1.0F);
            float vel = valueOrZero(velMap, entry.getKey());
            // Speed magnitude is divided by 65 and clamped to 0..1; the velocity band below
            // appears only above 0.42, that is for a speed over about 27.3.
            float velocityEnergy = Mth.clamp(Math.abs(vel) / 65.0F, 0.0F, 1.0F);
            // The phase depends on grid position, so columns pulse between 0.84 and 1.0 of their
            // height out of step with each other.
            float pulse = 0.92F + 0.08F * Mth.sin(time * 0.13F + gridX * 0.31F + gridZ * 0.19F);
            float height = (0.10F + intensity * 0.72F + velocityEnergy * 0.18F) * pulse;
            float radius = 0.011F + intensity * 0.038F;
            float[] color = colorForDbz(dbz);
            float alpha = 0.18F + intensity * 0.38F;

            LevelRenderer.renderLineBox(poseStack, lines, new AABB(x - radius, 0.065D, z - radius, x + radius, height, z + radius), color[0], color[1], color[2], alpha);
            if (dbz >= 35.0F) {
                double capRadius = radius * (1.25D + intensity * 0.85D);
                // The cap straddles the column top, from 0.025 below to 0.030 above, with alpha
                // held at most 0.88.
                LevelRenderer.renderLineBox(poseStack, lines, new AABB(x - capRadius, height - 0.025D, z - capRadius, x + capRadius, height + 0.030D, z + capRadius), color[0], color[1], color[2], Math.min(0.88F, alpha + 0.14F));
            }
            if (velocityEnergy > 0.42F) {
                float[] velColor = colorForVelocity(vel);
                double vRadius = radius * 1.65D;
                // The velocity band sits at half the column height and is 1.65 times as wide as
                // the column.
                LevelRenderer.renderLineBox(poseStack, lines, new AABB(x - vRadius, height * 0.50D, z - vRadius, x + vRadius, height * 0.50D + 0.035D, z + vRadius), velColor[0], velColor[1], velColor[2], 0.34F + velocityEnergy * 0.32F);
            }
            rendered++;
        }
    }

    private void renderRotationMarkers(Map<Long, Float> refMap, Map<Long, Float> velMap, PoseStack poseStack, VertexConsumer lines, float time) {
        if (velMap == null || velMap.isEmpty()) return;
        // Analysis resolution comes from Config with a floor of 32; the result supplies the
        // strongest cell position and a tier.
        RadarAnalysis.ScanResult result = RadarAnalysis.analyzeGateToGate(refMap, velMap, Math.max(32, Config.radarResolution));
        if (!result.hasCells()) return;

        float simSize = Math.max(1.0F, TornadoTrackerEvent.RADAR_SIM_SIZE);
        // Cell coordinates are divided by RADAR_SIM_SIZE, floored at 1 so the divisor is never
        // zero; a cell one sim size from the centre lands at VOLUME_RADIUS.
        float x = (result.strongestCellX() / simSize) * VOLUME_RADIUS;
        float z = (result.strongestCellZ() / simSize) * VOLUME_RADIUS;
        // Tier 2 and above brighten the tower; tier 3 and above also make it taller.
        float alpha = result.tier() >= 2 ? 0.96F : 0.72F;
        float towerHeight = result.tier() >= 3 ? 0.96F : 0.78F;

        LevelRenderer.renderLineBox(poseStack, lines, new AABB(x - 0.05D, 0.060D, z - 0.05D, x + 0.05D, towerHeight, z + 0.05D), 0.28F, 1.0F, 1.0F, alpha);
        poseStack.pushPose();
        // Translating before each ring's rotation makes the crossbars spin around the cell rather
        // than around the hologram centre.
        poseStack.translate(x, 0.0D, z);
        for (int i = 0; i < 4; i++) {
            double y = 0.22D + i * 0.15D;
            double r = 0.13D + i * 0.018D;
            poseStack.pushPose();
            // Each level is offset a further 54 degrees and all spin at 7 degrees per tick; higher
            // levels are wider and fainter.
            poseStack.mulPose(Axis.YP.rotationDegrees(time * 7.0F + i * 54.0F));
            LevelRenderer.renderLineBox(poseStack, lines, new AABB(-r, y, -0.018D, r, y + 0.030D, 0.018D), 0.95F, 0.25F, 1.0F, alpha * (0.72F - i * 0.08F));
            LevelRenderer.renderLineBox(poseStack, lines, new AABB(-0.018D, y + 0.018D, -r, 0.018D, y + 0.048D, r), 0.95F, 0.25F, 1.0F, alpha * (0.60F - i * 0.07F));
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    private void renderIdleBeacon(PoseStack poseStack, VertexConsumer lines, float time) {
        // Half-width pulses between about 0.092 and 0.168, and the crossbars reach 1.7 times that.
        double pulse = 0.13D + Math.sin(time * 0.12D) * 0.038D;
        LevelRenderer.renderLineBox(poseStack, lines, new AABB(-pulse, 0.120D, -pulse, pulse, 0.580D, pulse), 0.18F, 0.82F, 1.0F, 0.45F);
        LevelRenderer.renderLineBox(poseStack, lines, new AABB(-pulse * 1.7D, 0.320D, -0.010D, pulse * 1.7D, 0.340D, 0.010D), 0.28F, 0.92F, 1.0F, 0.28F);
        LevelRenderer.renderLineBox(poseStack, lines, new AABB(-0.010D, 0.320D, -pulse * 1.7D, 0.010D, 0.340D, pulse * 1.7D), 0.28F, 0.92F, 1.0F, 0.28F);
    }

    private float valueOrZero(Map<Long, Float> map, long key) {
        // Missing maps or keys read as zero, which gives zero velocity energy and no velocity
        // band.
        if (map == null || map.isEmpty()) return 0.0F;
        Float value = map.get(key);
        return value == null ? 0.0F : value;
    }

    /**
     * Bands start at 22, 32, 42, 52 and 62 dBZ; the caller only passes 14 dBZ or more, so the last
     * colour covers 14 to just under 22.
     */
    private float[] colorForDbz(float dbz) {
        if (dbz >= 62.0F) return new float[]{1.0F, 0.35F, 1.0F};
        if (dbz >= 52.0F) return new float[]{1.0F, 0.12F, 0.12F};
        if (dbz >= 42.0F) return new float[]{1.0F, 0.55F, 0.05F};
        if (dbz >= 32.0F) return new float[]{1.0F, 0.95F, 0.05F};
        if (dbz >= 22.0F) return new float[]{0.15F, 0.95F, 0.25F};
        return new float[]{0.2F, 0.7F, 1.0F};
    }

    private float[] colorForVelocity(float velocity) {
        // Negative velocity is drawn green; zero and positive are drawn red.
        if (velocity < 0.0F) return new float[]{0.1F, 1.0F, 0.34F};
        return new float[]{1.0F, 0.12F, 0.16F};
    }
}

/*
 * Draws shelf clouds for nearby squall storms after the weather render stage and answers whether a
 * camera point is inside a visible squall. Both entry points share one pipeline: keep storms that
 * pass the position and squall checks, drop any at or beyond their visual radius, blend a base
 * intensity, then pass it to SquallVisualSystem.buildProfile. A squall counts only when the
 * profile intensity exceeds 0.01. The render path sorts survivors nearest first and stops after
 * the configured maximum count. Both paths return early unless the squall volume shader and shelf
 * cloud override config flags are both enabled.
 */
package org.r.lwm.client.weather;

import dev.protomanly.pmweather.weather.Storm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.r.lwm.Config;
import org.r.lwm.PmWeatherCompat;

/**
 * Registered on the client event bus for mod id "lwm", so these static handlers run only on the
 * client.
 */
@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT)
public final class SquallRenderEvents {
    /**
     * Lower bound for a storm's width-based radius; the configured render distance can still cap
     * the final radius below it.
     */
    private static final double MIN_VISUAL_RADIUS = 1600.0D;

    private SquallRenderEvents() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            return;
        }

        // Both flags must be on; isPlayerInSquall applies the same test so the two stay in
        // agreement.
        if (!Config.enableSquallVolumeShader || !Config.overridePmWeatherShelfClouds) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        // No level or player means there are no storms to query and no world to draw into.
        if (mc.level == null || mc.player == null) {
            return;
        }

        // ===== Camera info =====
        Camera camera = event.getCamera();
        double camX = camera.getPosition().x;
        double camY = camera.getPosition().y;
        double camZ = camera.getPosition().z;

        Vec3 cameraPos = camera.getPosition();

        // ===== Collect visible squalls =====
        List<Storm> visibleSqualls = new ArrayList<>();
        for (Storm storm : PmWeatherCompat.storms(mc.level)) {
            if (!PmWeatherCompat.hasPosition(storm) || !PmWeatherCompat.isSquall(storm)) {
                continue;
            }

            double distanceToStorm = cameraPos.distanceTo(storm.position);
            double visualRadius = getVisualRadius(storm);
            // A storm at exactly the radius is dropped; this also keeps the distance falloff in
            // stormIntensity above zero for every storm that reaches it.
            if (distanceToStorm >= visualRadius) {
                continue;
            }

            visibleSqualls.add(storm);
        }

        // Nearest first, so when the cap is hit the closest squalls are the ones drawn.
        visibleSqualls.sort(Comparator.comparingDouble(
                storm -> cameraPos.distanceTo(storm.position)));

        int rendered = 0;
        // At least one cloud is drawn even if the config value is zero or negative.
        int maxRendered = Math.max(1, Config.squallMaxRenderedClouds);

        for (Storm storm : visibleSqualls) {
            double distanceToStorm = cameraPos.distanceTo(storm.position);
            double visualRadius = getVisualRadius(storm);

            float stormIntensity = stormIntensity(storm, distanceToStorm, visualRadius);
            SquallVisualSystem.SquallVisualProfile profile = SquallVisualSystem.buildProfile(
                    stormIntensity,
                    storm.stage,
                    distanceToStorm,
                    visualRadius,
                    storm.width,
                    Util.getMillis());

            // The negated form also skips a NaN intensity; skipped storms do not use up a render
            // slot.
            if (!(profile.intensity > 0.01F)) {
                continue;
            }

            // ===== Wind direction approximation =====
            double velocityX = storm.velocity != null ? storm.velocity.x : 0.0D;
            double velocityZ = storm.velocity != null ? storm.velocity.z : 0.0D;

            // Adds 35% of the ambient wind at the storm's block to its own velocity; with a null
            // velocity only the wind term is left, for example wind x = 4 gives velocityX = 1.4.
            Vec3 ambientWind = PmWeatherCompat.wind(BlockPos.containing(storm.position), mc.level);
            velocityX += ambientWind.x * 0.35;
            velocityZ += ambientWind.z * 0.35;

            ShelfCloudRenderer.renderShelfCloud(
                    event.getPoseStack(),
                    camX,
                    camY,
                    camZ,
                    storm.position.x,
                    storm.position.y,
                    storm.position.z,
                    velocityX,
                    velocityZ,
                    profile);

            // Counts only clouds actually handed to the renderer.
            if (++rendered >= maxRendered) {
                break;
            }
        }
    }

    /**
     * Returns true for the first qualifying squall; because buildProfile pulses with the current
     * time, a squall near the threshold can toggle the result between frames.
     */
    public static boolean isPlayerInSquall(ClientLevel level,
            double camX, double camY, double camZ) {
        if (!Config.enableSquallVolumeShader || !Config.overridePmWeatherShelfClouds)
            return false;

        Vec3 camPos = new Vec3(camX, camY, camZ);
        for (var storm : PmWeatherCompat.storms(level)) {
            if (!PmWeatherCompat.hasPosition(storm) || !PmWeatherCompat.isSquall(storm))
                continue;

            double distanceToStorm = camPos.distanceTo(storm.position);
            double visualRadius = getVisualRadius(storm);
            if (distanceToStorm >= visualRadius)
                continue;

            float stormIntensity = stormIntensity(storm, distanceToStorm, visualRadius);
            SquallVisualSystem.SquallVisualProfile profile = SquallVisualSystem.buildProfile(
                    stormIntensity,
                    storm.stage,
                    distanceToStorm,
                    visualRadius,
                    storm.width,
                    Util.getMillis());

            if (profile.intensity > 0.01F)
                return true;
        }
        return false;
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * With d = 800, r = 1600: falloff 0.5; stage 1 gives 0.5; rain 1 adds 0.24; width 1100 adds
     * 0.06; speed 2.5 adds 0.05; the sum 0.85 times 0.5 gives 0.425.
     */
    private static float stormIntensity(Storm storm, double distanceToStorm, double visualRadius) {
        float distanceFalloff = (float) (1.0D - distanceToStorm / Math.max(1.0D, visualRadius));
        // Stages 0 and below are raised to 0.35; stage 3 and up reach 1.0 or more before the final
        // clamp.
        float stageFactor = Math.max(0.35F, (storm.stage + 1) / 4.0F);
        float rainFactor = clamp01(storm.rainIntensity);
        float widthFactor = clamp01((float) (storm.width / 2200.0D));
        float speedFactor = storm.velocity == null ? 0.0F : clamp01((float) (storm.velocity.length() / 5.0D));

        return clamp01(distanceFalloff * (stageFactor
                + rainFactor * 0.24F
                + widthFactor * 0.12F
                + speedFactor * 0.10F));
    }

    /**
     * Width 1000 with config 3000 gives min(1600, 3000) = 1600; width 2500 with config 2000 gives
     * 2000; config 100 is raised to 256 and caps every storm there.
     */
    private static double getVisualRadius(Storm storm) {
        double configured = Math.max(256.0D, Config.squallMaxRenderDistance);
        double stormRadius = Math.max(storm.width > 0.0F ? storm.width : 0.0F, MIN_VISUAL_RADIUS);
        return Math.min(stormRadius, configured);
    }
}

/*
 * Watches the client's radar maps for tornado threats and posts chat, sound and HUD alerts. Each
 * client tick it waits out a scan interval, runs a gate-to-gate rotation analysis on the shared
 * reflectivity and velocity maps, then refreshes the weather products around the linked radar or
 * the player. Rotation below 75 mph can only raise a tornado watch alert from those products,
 * while stronger rotation raises an alert worded by its tier. A scan clock and an alert cooldown
 * clock limit how often each step runs.
 */
package org.r.lwm.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.r.lwm.Config;
import org.r.lwm.RadarAnalysis;
import org.r.lwm.TornadoTrackerEvent;
import org.r.lwm.WeatherProductManager;

@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT)
public final class EasSystem {
    /**
     * Earliest game tick at which the next scan may run.
     */
    private static long nextScanTick = 0L;
    /**
     * Cooldown end shared by watch and rotation alerts, so any alert holds back both kinds.
     */
    private static long nextAlertTick = 0L;
    private static long lastTick = 0L;

    /**
     * Only static members are used, so no instances are made.
     */
    private EasSystem() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (!Config.enableEasSystem || mc.level == null || mc.player == null) return;

        long tick = mc.level.getGameTime();
        // Game time goes back only when a world with an earlier time is joined; both clocks then
        // start over.
        if (tick < lastTick) nextScanTick = nextAlertTick = 0L;
        lastTick = tick;
        if (tick < nextScanTick) return;
        // Moved forward before scanning, so a scan that throws still waits a full interval; the
        // floor of 10 holds even with a smaller setting, e.g. tick 1000 with an interval of 5
        // schedules 1010.
        nextScanTick = tick + Math.max(10, Config.easScanIntervalTicks);

        RadarAnalysis.ScanResult result;
        try {
            // The radius is the smaller of the scanner radius and the radar resolution, the same
            // value later given to the product update.
            result = RadarAnalysis.analyzeGateToGate(
                    TornadoTrackerEvent.REFLECTIVITY_MAP,
                    TornadoTrackerEvent.VELOCITY_MAP,
                    Math.min(Config.stormScannerRadius, Config.radarResolution)
            );
        } catch (Exception ignored) {
            return;
        }

        // Runs on every scan before any cooldown check, so products stay current while alerts are
        // held back; the centre is the middle of the linked radar block, or the player's position
        // when no radar is linked.
        List<WeatherProductManager.Product> products = WeatherProductManager.update(
                mc.level,
                TornadoTrackerEvent.REFLECTIVITY_MAP,
                TornadoTrackerEvent.VELOCITY_MAP,
                Math.min(Config.stormScannerRadius, Config.radarResolution),
                TornadoTrackerEvent.LINKED_RADAR == null ? mc.player.getX() : TornadoTrackerEvent.LINKED_RADAR.getX() + 0.5,
                TornadoTrackerEvent.LINKED_RADAR == null ? mc.player.getZ() : TornadoTrackerEvent.LINKED_RADAR.getZ() + 0.5
        );

        // Without strong rotation, fall back to announcing a qualifying tornado watch
        if (result.gateToGateMph() < 75.0F) {
            if (tick < nextAlertTick) return;
            // Only the first watch with odds of 35% or more is announced, after which the cooldown
            // starts.
            for (WeatherProductManager.Product product : products) {
                if (product.type() == WeatherProductManager.ProductType.TORNADO_WATCH && product.odds() >= 35) {
                    mc.player.displayClientMessage(Component.literal("EAS: TORNADO WATCH - " + product.odds() + "% tornado potential"), false);
                    mc.player.playSound(SoundEvents.NOTE_BLOCK_PLING.value(), 0.8F, 1.05F);
                    StormScannerHudOverlay.setEasAlert("EAS: TORNADO WATCH", product.type().borderColor, tick + 180L);
                    // Alerts are at least 100 ticks apart, whatever the config says.
                    nextAlertTick = tick + Math.max(100, Config.easAlertCooldownTicks);
                    return;
                }
            }
            return;
        }

        if (tick < nextAlertTick) return;

        Component title;
        int color;
        // Tiers 2 to 4 pick stronger wording and ARGB colours; any other tier reports plain
        // rotation.
        switch (result.tier()) {
            case 2 -> {
                title = Component.literal("EAS: TORNADO LIKELY");
                color = 0xFFFF8800;
            }
            case 3 -> {
                title = Component.literal("EAS: TORNADO WARNING");
                color = 0xFFFF2222;
            }
            case 4 -> {
                title = Component.literal("EAS: TORNADO EMERGENCY");
                color = 0xFFFF22FF;
            }
            default -> {
                title = Component.literal("EAS: ROTATION DETECTED");
                color = 0xFFFFFF00;
            }
        }

        mc.player.displayClientMessage(Component.literal(title.getString() + " - G2G " + Math.round(result.gateToGateMph()) + " mph"), false);
        // Tier 3 and above use a lower pitch.
        mc.player.playSound(SoundEvents.NOTE_BLOCK_PLING.value(), 1.0F, result.tier() >= 3 ? 0.65F : 0.9F);
        // The HUD banner stays 220 ticks, longer than the 180 used for a watch.
        StormScannerHudOverlay.setEasAlert(title.getString(), color, tick + 220L);
        nextAlertTick = tick + Math.max(100, Config.easAlertCooldownTicks);
    }
}

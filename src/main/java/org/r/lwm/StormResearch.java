/*
 * Tracks storm research progress for each player and turns it into scanner bonuses and reward
 * items. recordScan is the only writer. It rate-limits credit by game tick, adds samples and XP,
 * and can add an intercept. It then calls checkTierUnlocks, which derives a tier from the counters
 * and stores it, notifies the player and grants items. tier, snapshot, tierName, the scanner bonus
 * methods and treeLines read the same nested compound through data(). The bonuses therefore follow
 * whatever tier was last stored.
 */
package org.r.lwm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Per-player storm research progress kept in the player's persistent data under one compound tag;
 * XP, samples, intercepts and tier only ever increase.
 */
public final class StormResearch {
    /**
     * All keys below live inside this one nested compound, not directly in the persistent root.
     */
    private static final String TAG_KEY = "lwm_research";
    private static final String XP_KEY = "xp";
    private static final String SAMPLE_KEY = "dataSamples";
    private static final String INTERCEPT_KEY = "intercepts";
    private static final String TIER_KEY = "tier";
    /**
     * Both last-award ticks are read with getLong, which gives 0 when absent, so a first scan is
     * credited only once game time reaches 200.
     */
    private static final String LAST_SCAN_TICK_KEY = "lastScanAwardTick";
    private static final String LAST_INTERCEPT_TICK_KEY = "lastInterceptAwardTick";
    /**
     * Scans are credited at most every 200 ticks, and intercepts have their own 1200-tick window.
     */
    private static final int SCAN_AWARD_INTERVAL_TICKS = 200;
    private static final int INTERCEPT_AWARD_INTERVAL_TICKS = 1200;

    private StormResearch() {
    }

    public record Snapshot(
            int xp,
            int dataSamples,
            int intercepts,
            int tier,
            int scannerRadiusBonus,
            int scannerUpdateReduction
    ) {
        /**
         * Gives the XP still needed for the XP threshold of the next tier, clamped at 0; for
         * example tier 1 at 900 XP gives 1200 - 900 = 300. Tier 3 and any other value return 0.
         */
        public int xpToNextTier() {
            return switch (tier) {
                case 0 -> Math.max(0, 500 - xp);
                case 1 -> Math.max(0, 1_200 - xp);
                case 2 -> Math.max(0, 3_000 - xp);
                default -> 0;
            };
        }
    }

    public static void recordScan(Player player, long gameTime, int sampleCount, float gateToGateMph, int warningTier) {
        if (player == null || sampleCount <= 0) {
            return;
        }
        CompoundTag data = data(player);
        long lastScanTick = data.getLong(LAST_SCAN_TICK_KEY);
        if (gameTime - lastScanTick < SCAN_AWARD_INTERVAL_TICKS) {
            return;
        }
        // The window is stamped as soon as the interval check passes, before any award is
        // computed.
        data.putLong(LAST_SCAN_TICK_KEY, gameTime);

        int cappedSamples = Math.min(sampleCount, 4_096);
        // Awards one XP per 256 capped samples with a floor of 2, plus 16 per warning tier, plus
        // mph/4 (at most 80) from 70 mph up. For example, 1000 samples, warning tier 2 and 90 mph
        // give 3 + 32 + round(22.5) = 23, so 58 in total.
        int xpGain = Math.max(2, cappedSamples / 256);
        if (warningTier > 0) {
            xpGain += warningTier * 16;
        }
        if (gateToGateMph >= 70.0f) {
            xpGain += Math.min(80, Math.round(gateToGateMph / 4.0f));
        }

        add(data, SAMPLE_KEY, cappedSamples);
        add(data, XP_KEY, xpGain);

        // An intercept needs warning tier 3+ or 115 mph. It is reached only after the scan window
        // passed, and it is then gated again by its own longer window.
        if (warningTier >= 3 || gateToGateMph >= 115.0f) {
            long lastInterceptTick = data.getLong(LAST_INTERCEPT_TICK_KEY);
            if (gameTime - lastInterceptTick >= INTERCEPT_AWARD_INTERVAL_TICKS) {
                data.putLong(LAST_INTERCEPT_TICK_KEY, gameTime);
                add(data, INTERCEPT_KEY, 1);
                add(data, XP_KEY, 220);
                notify(player, Component.literal("Tornado intercept credited: +220 research XP")
                        .withStyle(ChatFormatting.GOLD), false);
            }
        }

        // Tier is recomputed after every counter change, so one scan can unlock a tier through
        // samples, XP or the intercept it just added.
        checkTierUnlocks(player, data);
    }

    public static int tier(Player player) {
        if (player == null) {
            return 0;
        }
        // data() creates an empty compound on first access, so a new player reads as tier 0.
        return data(player).getInt(TIER_KEY);
    }

    public static Snapshot snapshot(Player player) {
        if (player == null) {
            return new Snapshot(0, 0, 0, 0, 0, 0);
        }
        // Each bonus value re-reads the stored tier through tier(player) from the same compound.
        CompoundTag tag = data(player);
        return new Snapshot(
                tag.getInt(XP_KEY),
                tag.getInt(SAMPLE_KEY),
                tag.getInt(INTERCEPT_KEY),
                tag.getInt(TIER_KEY),
                scannerRadiusBonus(player),
                scannerUpdateReduction(player)
        );
    }

    public static String tierName(Player player) {
        return tierName(tier(player));
    }

    public static String tierName(int tier) {
        return switch (tier) {
            case 1 -> "Doppler Analyst";
            case 2 -> "Intercept Team";
            case 3 -> "Mesoscale Lab";
            default -> "Field Trainee";
        };
    }

    public static int scannerRadiusBonus(Player player) {
        return switch (tier(player)) {
            case 1 -> 48;
            case 2 -> 96;
            case 3 -> 160;
            default -> 0;
        };
    }

    public static int scannerUpdateReduction(Player player) {
        return switch (tier(player)) {
            case 2 -> 5;
            case 3 -> 10;
            default -> 0;
        };
    }

    public static List<Component> treeLines(Player player) {
        // Unlike tier and snapshot this does not check for null, so it needs a player. The
        // requirement texts mirror the thresholds in calculateTier.
        CompoundTag data = data(player);
        int xp = data.getInt(XP_KEY);
        int samples = data.getInt(SAMPLE_KEY);
        int intercepts = data.getInt(INTERCEPT_KEY);
        int currentTier = data.getInt(TIER_KEY);
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal("LWM Storm Evolution Research").withStyle(ChatFormatting.AQUA));
        lines.add(Component.literal("Tier: " + tierName(currentTier)).withStyle(ChatFormatting.YELLOW));
        lines.add(Component.literal("Research XP: " + xp + " | Data: " + samples + " | Intercepts: " + intercepts)
                .withStyle(ChatFormatting.GRAY));
        lines.add(nodeLine(currentTier >= 1, "Doppler Analyst", "500 XP or 6,000 radar samples", "+48 scanner range"));
        lines.add(nodeLine(currentTier >= 2, "Intercept Team", "1 tornado intercept or 1,200 XP", "+96 scanner range, faster refresh"));
        lines.add(nodeLine(currentTier >= 3, "Mesoscale Lab", "3,000 XP or 24,000 data + 2 intercepts", "+160 range, best refresh"));
        return lines;
    }

    private static void checkTierUnlocks(Player player, CompoundTag data) {
        int oldTier = data.getInt(TIER_KEY);
        int newTier = calculateTier(data);
        // Tier only rises; a computed tier that is equal or lower is ignored. A jump such as 0 to
        // 3 sends one message and grants only the new tier's reward.
        if (newTier <= oldTier) {
            return;
        }
        data.putInt(TIER_KEY, newTier);
        notify(player, Component.literal("Research unlocked: " + tierName(newTier)).withStyle(ChatFormatting.GREEN), false);
        // The message is sent on either side, but items are granted only when the level is not
        // client side.
        if (!player.level().isClientSide()) {
            rewardTier(player, newTier);
        }
    }

    private static int calculateTier(CompoundTag data) {
        int xp = data.getInt(XP_KEY);
        int samples = data.getInt(SAMPLE_KEY);
        int intercepts = data.getInt(INTERCEPT_KEY);
        // Checks run from the highest tier down and the first match wins. For example, 400 XP,
        // 30000 samples and one intercept miss tier 3 (two intercepts needed) but reach tier 2
        // through the intercept.
        if (xp >= 3_000 || (samples >= 24_000 && intercepts >= 2)) {
            return 3;
        }
        if (xp >= 1_200 || intercepts >= 1) {
            return 2;
        }
        if (xp >= 500 || samples >= 6_000) {
            return 1;
        }
        return 0;
    }

    private static Component nodeLine(boolean unlocked, String name, String requirement, String benefit) {
        ChatFormatting statusColor = unlocked ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY;
        String status = unlocked ? "[UNLOCKED] " : "[LOCKED] ";
        return Component.literal(status + name + " - " + requirement + " - " + benefit).withStyle(statusColor);
    }

    private static CompoundTag data(Player player) {
        CompoundTag root = player.getPersistentData();
        // Adds the nested compound on first use, even from read-only callers. The returned
        // compound is the stored instance, so writes through it persist.
        if (!root.contains(TAG_KEY)) {
            root.put(TAG_KEY, new CompoundTag());
        }
        return root.getCompound(TAG_KEY);
    }

    private static void add(CompoundTag data, String key, int amount) {
        // Adds the amount and floors the sum at 0.
        data.putInt(key, Math.max(0, data.getInt(key) + amount));
    }

    private static void rewardTier(Player player, int tier) {
        switch (tier) {
            case 1 -> give(player, new ItemStack(Lwm.STORM_DATA_CORE.get()));
            case 2 -> give(player, new ItemStack(Lwm.TORNADO_INTERCEPT_PROBE.get()));
            case 3 -> give(player, new ItemStack(Lwm.MESONET_CHIPSET.get(), 2));
            default -> {
            }
        }
    }

    private static void give(Player player, ItemStack stack) {
        // When the inventory cannot take the stack, it is dropped into the world at the player
        // instead.
        if (!player.addItem(stack)) {
            player.drop(stack, false);
        }
    }

    private static void notify(Player player, Component message, boolean actionBar) {
        // Passing false shows the message in chat; true would show it on the action bar.
        player.displayClientMessage(message, actionBar);
    }
}

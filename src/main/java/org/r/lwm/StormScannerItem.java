/*
 * A handheld scanner item whose state lives in two stack components: HUD_OPEN and SCANNER_MODE.
 * Using it on a radar block records that position as the linked radar and opens the HUD. Using it
 * on a weather station activates the station, opens the HUD and switches to Outlook mode. Using it
 * in the air toggles the HUD, or cycles the mode while sneaking. The tooltip reads the same
 * components, and sanitizeMode maps stored modes back into range everywhere.
 */
package org.r.lwm;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class StormScannerItem extends Item {
    /**
     * Mode ids are indices into MODE_NAMES, and MODE_COUNT is the wrap bound, so both must match
     * the array length.
     */
    public static final int MODE_SUMMARY = 0;
    public static final int MODE_CELLS = 1;
    public static final int MODE_OUTLOOK = 2;
    public static final int MODE_COUNT = 3;
    private static final String[] MODE_NAMES = {"Summary", "Cells", "Outlook"};

    public StormScannerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        // The radar check comes first, so a block both helpers accept is handled as a radar.
        if (RadarLinkHelper.isWeatherRadar(level, pos)) {
            if (!level.isClientSide) {
                // These are static fields, so one linked position is held for the whole game
                // instance, not per player or per stack; the last radar clicked replaces it.
                TornadoTrackerEvent.LINKED_RADAR = pos;
                TornadoTrackerEvent.LAST_SCAN_POS = pos;
                LinkCache.cacheRadar(pos);
                stack.set(Lwm.HUD_OPEN, true);
                // The context can carry no player; then feedback is skipped but the link and HUD
                // state still change.
                if (player != null) {
                    player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.55f, 1.15f);
                    player.displayClientMessage(Component.literal("Storm Scanner linked radar at " + pos.toShortString())
                            .withStyle(ChatFormatting.GREEN), true);
                }
            }
            // sidedSuccess returns SUCCESS on the client, which swings the hand, and CONSUME on
            // the server.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        if (WeatherStationLinkHelper.isWeatherStation(level, pos)) {
            if (!level.isClientSide) {
                WeatherStationLinkHelper.activateStation(pos);
                stack.set(Lwm.HUD_OPEN, true);
                // A station click also forces Outlook mode, regardless of the mode stored before.
                stack.set(Lwm.SCANNER_MODE, MODE_OUTLOOK);
                if (player != null) {
                    player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.55f, 1.05f);
                    player.displayClientMessage(Component.literal("Storm Scanner loaded station outlook data at " + pos.toShortString())
                            .withStyle(ChatFormatting.AQUA), true);
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // PASS lets clicks on any other block continue to other handling.
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Stack state changes only on the server; the client only returns the result.
        if (!level.isClientSide) {
            if (player.isShiftKeyDown()) {
                int mode = nextMode(stack);
                stack.set(Lwm.SCANNER_MODE, mode);
                player.displayClientMessage(Component.literal("Storm Scanner mode: " + modeName(mode)), true);
                // The cooldown applies to this item for this player: 8 ticks after a mode change
                // and 12 after a HUD toggle.
                player.getCooldowns().addCooldown(this, 8);
            } else {
                // A missing component reads as false, so the first toggle turns the HUD on.
                boolean enabled = !stack.getOrDefault(Lwm.HUD_OPEN, false);
                stack.set(Lwm.HUD_OPEN, enabled);
                player.displayClientMessage(Component.literal("Storm Scanner HUD: " + (enabled ? "ON" : "OFF")), true);
                player.getCooldowns().addCooldown(this, 12);
            }
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> tooltipComponents,
            TooltipFlag tooltipFlag
    ) {
        // A stored mode that is out of range is shown as Summary rather than failing.
        int mode = sanitizeMode(stack.getOrDefault(Lwm.SCANNER_MODE, MODE_SUMMARY));
        boolean enabled = stack.getOrDefault(Lwm.HUD_OPEN, false);
        tooltipComponents.add(Component.literal("HUD: " + (enabled ? "ON" : "OFF"))
                .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        tooltipComponents.add(Component.literal("Mode: " + modeName(mode)).withStyle(ChatFormatting.AQUA));
        tooltipComponents.add(Component.literal("Click radar/station blocks to link live data.")
                .withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.literal("Research tiers increase scan range and refresh speed.")
                .withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.literal("Right-click toggles HUD; sneak-right-click cycles mode.")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    public static int sanitizeMode(int mode) {
        // Any value outside 0 to 2 falls back to Summary, which keeps MODE_NAMES indexing in
        // bounds.
        if (mode < MODE_SUMMARY || mode >= MODE_COUNT) {
            return MODE_SUMMARY;
        }
        return mode;
    }

    public static String modeName(int mode) {
        return MODE_NAMES[sanitizeMode(mode)];
    }

    private static int nextMode(ItemStack stack) {
        // For example, stored 2 wraps to 0, and an out-of-range 7 is first sanitized to 0 and then
        // becomes 1.
        return (sanitizeMode(stack.getOrDefault(Lwm.SCANNER_MODE, MODE_SUMMARY)) + 1) % MODE_COUNT;
    }
}

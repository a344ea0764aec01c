/*
 * Links a handheld item to a nearby radar block and opens the tracker screen from it. Both use
 * paths search with RadarLinkHelper within AUTO_LINK_RANGE horizontally and AUTO_LINK_Y_RANGE
 * vertically. A found position is stored in the stack's CustomData by writeLink and published by
 * activateLink into the static fields of TornadoTrackerEvent and LinkCache. On the client the item
 * only activates a link and opens the screen; on the server it writes the stack, plays the sound
 * and sends the action-bar message. readLink is the one reader of the stored link, shared by both
 * use paths and the tooltip.
 */
package org.r.lwm;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.r.lwm.client.ClientAccess;

/**
 * A handheld portable weather radar terminal.
 *
 * Using it on a block links the item to the nearest radar block around the
 * clicked position. The link is stored as NBT in the ItemStack CustomData.
 *
 * Using it in the air opens the TornadoTrackerScreen on the client, using the
 * stored link or the cached radar. On the server an unlinked item auto-links
 * to a radar near the player, if one is found.
 *
 * Radar detection is delegated to RadarLinkHelper.
 */
public class WeatherRadarItem extends Item {

    /** Maximum search distance for auto-linking (blocks). */
    private static final int AUTO_LINK_RANGE = 12;

    /** Maximum vertical search distance for auto-linking (blocks). */
    private static final int AUTO_LINK_Y_RANGE = 6;

    public WeatherRadarItem(Properties properties) {
        super(properties);
    }

    // -----------------------------------------------------------------------
    // Block use: link to the nearest radar without opening the terminal.
    // -----------------------------------------------------------------------

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The search runs on both sides with the same clicked position, so the client can activate
        // a found link at once while only the server writes it into the stack.
        Level level = context.getLevel();
        BlockPos clickedPos = context.getClickedPos();
        BlockPos radarPos = findRadarTarget(level, clickedPos);

        Player player = context.getPlayer();

        // The client never writes the stack and never reports failure; it only mirrors a found
        // link locally and returns SUCCESS.
        if (level.isClientSide()) {
            if (radarPos != null) {
                activateLink(radarPos);
            }
            return InteractionResult.SUCCESS;
        }

        // No radar within 12 blocks horizontally and 6 vertically of the clicked block: the stack
        // is left unchanged and FAIL is returned.
        if (radarPos == null) {
            if (player != null) {
                player.displayClientMessage(
                        Component.literal("[LWM] No weather radar found. Right-click a PMWeather radar block or stand within "
                                + AUTO_LINK_RANGE + " blocks of one.")
                                .withStyle(ChatFormatting.RED), true);
            }
            return InteractionResult.FAIL;
        }

        ItemStack stack = context.getItemInHand();
        // Overwrites any earlier link on the stack, so clicking near a different radar relinks the
        // item.
        writeLink(stack, radarPos);
        activateLink(radarPos);
        if (player != null) {
            player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.55F, 1.1F);
            player.displayClientMessage(Component.literal("[LWM] Weather radar linked at " + radarPos.toShortString())
                    .withStyle(ChatFormatting.GREEN), true);
        }
        return InteractionResult.CONSUME;
    }

    // -----------------------------------------------------------------------
    // Air use: open the terminal, reconnect or auto-link
    // -----------------------------------------------------------------------

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // readLink runs on both sides; a stored link takes priority over the cached radar on the
        // client and skips the auto-link search on the server.
        ItemStack stack = player.getItemInHand(hand);
        BlockPos storedLink = readLink(stack);

        if (level.isClientSide()) {
            // Falls back to LinkCache when the stack holds no link; if neither exists the tracker
            // still opens with whatever TornadoTrackerEvent already holds.
            BlockPos link = storedLink != null ? storedLink : LinkCache.getCachedRadar();
            if (link != null) {
                activateLink(link);
            }
            ClientAccess.openTracker();
            return InteractionResultHolder.sidedSuccess(stack, true);
        }

        // Auto-link searches around the player's own block position with the same ranges as block
        // use; when nothing is found the server changes nothing and sends no message.
        if (storedLink == null) {
            BlockPos nearbyRadar = RadarLinkHelper.findNearestRadar(level, player.blockPosition(),
                    AUTO_LINK_RANGE, AUTO_LINK_Y_RANGE);
            if (nearbyRadar != null) {
                writeLink(stack, nearbyRadar);
                activateLink(nearbyRadar);
                player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.55F, 1.1F);
                player.displayClientMessage(
                        Component.literal("[LWM] Auto-linked nearest weather radar at " + nearbyRadar.toShortString())
                                .withStyle(ChatFormatting.GREEN), true);
            }
        } else {
            // Re-activating the stored link on each server use points the static fields back at
            // this item's radar, even if another item or a cached value had changed them.
            activateLink(storedLink);
        }
        return InteractionResultHolder.sidedSuccess(stack, false);
    }

    // -----------------------------------------------------------------------
    // Tooltip
    // -----------------------------------------------------------------------

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // Sources are tried in a fixed order: the stack's own link, then
        // TornadoTrackerEvent.LINKED_RADAR, then LinkCache, and only when all are absent the red
        // not-linked hint. Green marks a saved link, yellow either shared fallback.
        BlockPos storedLink = readLink(stack);
        if (storedLink != null) {
            tooltipComponents.add(Component.literal(
                    "Linked to: " + storedLink.getX() + ", " + storedLink.getY() + ", " + storedLink.getZ())
                    .withStyle(ChatFormatting.GREEN));
            tooltipComponents.add(Component.literal("Right-click in air to view live radar")
                    .withStyle(ChatFormatting.GRAY));
        } else if (TornadoTrackerEvent.LINKED_RADAR != null) {
            BlockPos linkedRadar = TornadoTrackerEvent.LINKED_RADAR;
            tooltipComponents.add(Component.literal(
                    "Using cached radar: " + linkedRadar.getX() + ", " + linkedRadar.getY() + ", " + linkedRadar.getZ())
                    .withStyle(ChatFormatting.YELLOW));
            tooltipComponents.add(Component.literal("Right-click a radar block to save this item link")
                    .withStyle(ChatFormatting.GRAY));
        } else {
            BlockPos cachedRadar = LinkCache.getCachedRadar();
            if (cachedRadar != null) {
                tooltipComponents.add(Component.literal(
                        "Cached radar: " + cachedRadar.getX() + ", " + cachedRadar.getY() + ", " + cachedRadar.getZ())
                        .withStyle(ChatFormatting.YELLOW));
                tooltipComponents.add(Component.literal("Right-click in air to reconnect")
                        .withStyle(ChatFormatting.GRAY));
            } else {
                tooltipComponents.add(Component.literal(
                        "Not linked. Right-click a radar block, or use near one to auto-link.")
                        .withStyle(ChatFormatting.RED));
            }
        }
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    /**
     * Resolves which BlockPos is "the radar" for this interaction:
     * the nearest radar block around the clicked position.
     */
    private static BlockPos findRadarTarget(Level level, BlockPos clickedPos) {
        return RadarLinkHelper.findNearestRadar(level, clickedPos, AUTO_LINK_RANGE, AUTO_LINK_Y_RANGE);
    }

    /**
     * Copies the existing custom data before editing, so keys other than the link survive. The
     * position is stored twice, as three ints and as BlockPos.asLong, plus an IsLinked flag; e.g.
     * (10, 64, -5) gives LinkedX 10, LinkedY 64, LinkedZ -5 and the packed long of that same
     * position.
     */
    private static void writeLink(ItemStack stack, BlockPos pos) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        tag.putInt("LinkedX", pos.getX());
        tag.putInt("LinkedY", pos.getY());
        tag.putInt("LinkedZ", pos.getZ());
        tag.putLong("LinkedRadarPos", pos.asLong());
        tag.putBoolean("IsLinked", true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Prefers the three int keys, used only when IsLinked is true and all three are present;
     * otherwise decodes the packed LinkedRadarPos. With neither, or with no custom data at all,
     * returns null, which every caller treats as unlinked.
     */
    private static BlockPos readLink(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        if (tag.getBoolean("IsLinked") && tag.contains("LinkedX")
                && tag.contains("LinkedY") && tag.contains("LinkedZ")) {
            return new BlockPos(tag.getInt("LinkedX"), tag.getInt("LinkedY"), tag.getInt("LinkedZ"));
        }
        if (tag.contains("LinkedRadarPos")) {
            return BlockPos.of(tag.getLong("LinkedRadarPos"));
        }
        return null;
    }

    /**
     * Sets both the linked radar and the last scan position to the same point and caches it, so
     * the tracker, the tooltip fallbacks and later air use all see this radar.
     */
    private static void activateLink(BlockPos pos) {
        TornadoTrackerEvent.LINKED_RADAR = pos;
        TornadoTrackerEvent.LAST_SCAN_POS = pos;
        LinkCache.cacheRadar(pos);
    }
}

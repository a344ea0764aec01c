/*
 * Stores a weather station's block position in the item's custom data and uses it to reach that
 * station and open an outlook view. Clicking a block that WeatherStationLinkHelper recognises as a
 * station writes the position on the server and activates the station on both sides.
 * Right-clicking in air activates the stored station again and, on the client, opens the outlook
 * screen. The tooltip reads the same stored data and shows the current risk text and colour from
 * TornadoTrackerEvent.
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

public class StormDataCoreItem extends Item {
    public StormDataCoreItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();

        // Both sides return FAIL for a block that is not a station, and only the server sends the
        // warning message.
        if (!WeatherStationLinkHelper.isWeatherStation(level, pos)) {
            if (!level.isClientSide && player != null) {
                player.displayClientMessage(Component.literal("[LWM] Click a PMWeather METAR/weather station to load station data.").withStyle(ChatFormatting.RED), true);
            }
            return InteractionResult.FAIL;
        }

        // On the client the station is activated but nothing is written; the stored position is
        // written only by the server branch below.
        if (level.isClientSide) {
            WeatherStationLinkHelper.activateStation(pos);
            return InteractionResult.SUCCESS;
        }

        writeStation(context.getItemInHand(), pos);
        WeatherStationLinkHelper.activateStation(pos);
        if (player != null) {
            player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.55F, 1.05F);
            player.displayClientMessage(Component.literal("[LWM] Storm Data Core loaded station data at " + pos.toShortString()).withStyle(ChatFormatting.AQUA), true);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // readStation returns null until a station has been written, so this activation, which
        // runs on both client and server, happens only for a loaded core.
        BlockPos linked = readStation(stack);
        if (linked != null) WeatherStationLinkHelper.activateStation(linked);

        if (level.isClientSide) {
            ClientAccess.openOutlook();
        } else if (linked == null) {
            player.displayClientMessage(Component.literal("[LWM] No station data loaded. Right-click a PMWeather METAR/weather station first.").withStyle(ChatFormatting.YELLOW), true);
        }
        // sidedSuccess reports SUCCESS on the client and CONSUME on the server, so the use counts
        // as handled even when no station is loaded.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        BlockPos linked = readStation(stack);
        if (linked != null) {
            tooltipComponents.add(Component.literal("Station data loaded: " + linked.getX() + ", " + linked.getY() + ", " + linked.getZ()).withStyle(ChatFormatting.AQUA));
            // The risk colour is OR-ed with 0xFF000000 to force a fully opaque alpha byte onto the
            // stored RGB value.
            tooltipComponents.add(Component.literal("Risk: " + safeRisk(TornadoTrackerEvent.getDay1Risk())).withStyle(style -> style.withColor(0xFF000000 | TornadoTrackerEvent.CURRENT_SPC_COLOR)));
            tooltipComponents.add(Component.literal("Right-click in air to view the outlook.").withStyle(ChatFormatting.GRAY));
        } else {
            tooltipComponents.add(Component.literal("No station data loaded.").withStyle(ChatFormatting.RED));
            tooltipComponents.add(Component.literal("Right-click a PMWeather METAR/weather station to add data.").withStyle(ChatFormatting.GRAY));
        }
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }

    /**
     * Works on a copy of the existing custom data tag so other keys are kept, then sets a new
     * CustomData component; editing the copy alone would leave the stack unchanged.
     * BlockPos.asLong packs the position into one long, which readStation unpacks.
     */
    private static void writeStation(ItemStack stack, BlockPos pos) {
        CustomData custom = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = custom.copyTag();
        tag.putLong("LinkedStationPos", pos.asLong());
        tag.putBoolean("HasStationData", true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Returns null unless both the HasStationData flag and the position key are present; a stack
     * with no custom data reads as the empty component and so also yields null.
     */
    private static BlockPos readStation(ItemStack stack) {
        CustomData custom = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = custom.copyTag();
        if (!tag.getBoolean("HasStationData") || !tag.contains("LinkedStationPos")) return null;
        return BlockPos.of(tag.getLong("LinkedStationPos"));
    }

    /**
     * Maps a null or blank risk string to NO SIGNAL so the tooltip risk line is never empty.
     */
    private static String safeRisk(String risk) {
        return risk == null || risk.isBlank() ? "NO SIGNAL" : risk;
    }
}

/*
 * Links the remote to blocks and acts on those links. A sneaking click on a block records it: the
 * client updates the tracker's static radar link or activates a station, while the server stores
 * the position in the stack's custom data under a key for its kind. Air uses read those positions
 * back through getPos to cycle the linked TV's mode or open the remote screen.
 */
package org.r.lwm;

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
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.r.lwm.client.ClientAccess;

public class RemoteItem extends Item
{
	public RemoteItem(Item.Properties properties)
	{
		super(properties);
	}
	@Override
	public InteractionResult useOn(UseOnContext context)
	{
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		Player player = context.getPlayer();
		ItemStack stack = context.getItemInHand();
		// Only a sneaking player links anything; any other click on a block returns PASS at the
		// end.
		if(player != null && player.isShiftKeyDown())
		{
			BlockEntity be = level.getBlockEntity(pos);
			// A missing block entity gives an empty name, which the meter check never matches.
			String beName = be != null ? be.getClass().getName() : "";
			boolean weatherRadar = RadarLinkHelper.isWeatherRadar(level, pos);
			boolean weatherStation = WeatherStationLinkHelper.isWeatherStation(level, pos);
			if(level.isClientSide)
			{
				if(weatherRadar)
				{
					TornadoTrackerEvent.LINKED_RADAR = pos;
					TornadoTrackerEvent.LAST_SCAN_POS = pos;
					LinkCache.cacheRadar(pos);
					player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.5F, 1.0F);
					player.displayClientMessage(Component.literal("\u00A7a[LWM] Linked to Radar Block!"), true);
				}
				else if(weatherStation)
				{
					WeatherStationLinkHelper.activateStation(pos);
					player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.5F, 1.0F);
					player.displayClientMessage(Component.literal("\u00A7b[LWM] Linked to Weather Station! (Live SPC updates enabled)"), true);
				}
			}
			if(!level.isClientSide)
			{
				// The tag is a working copy written back onto the stack at the end, even when the
				// block matched no known kind.
				CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
				CompoundTag tag = customData.copyTag();
				if(be instanceof TvBlockEntity tv)
				{
					// The screen's origin block holds the state that TvBlock cycles and the renderer draws.
					pos = TvBlock.findOrigin(level, pos, level.getBlockState(pos).getValue(TvBlock.FACING));
					// The entity is fetched again at the origin, and that origin, not the clicked
					// block, is what gets stored and cached as the TV link.
					tv = (TvBlockEntity) level.getBlockEntity(pos);
					tag.putLong("LinkedTvPos", pos.asLong());
					LinkCache.cacheTv(pos);
					boolean sentData = false;
					// Meter and station positions stored on the remote earlier are handed to the
					// TV, so linking those devices before the TV lets it show their data.
					if(tag.contains("LinkedMeterPos"))
					{
						tv.setLinkedMeter(BlockPos.of(tag.getLong("LinkedMeterPos")));
						sentData = true;
					}
					if(tag.contains("LinkedStationPos"))
					{
						tv.setLinkedStation(BlockPos.of(tag.getLong("LinkedStationPos")));
						sentData = true;
					}
					if(sentData)
						player.displayClientMessage(Component.literal("\u00A7aLinked TV & Sent Device Data!"), true);
					else
						player.displayClientMessage(Component.literal("\u00A7aLinked TV"), true);
				}
				else if(beName.contains("Meter"))
				{
					// Checked after the TV and before radar and station, so a block entity whose
					// class name contains Meter is linked only as a meter.
					tag.putLong("LinkedMeterPos", pos.asLong());
					LinkCache.cacheMeter(pos);
					player.displayClientMessage(Component.literal("\u00A7dLinked Weather Meter to Remote!"), true);
				}
				else if(weatherRadar)
				{
					tag.putLong("LinkedRadarPos", pos.asLong());
					TornadoTrackerEvent.LINKED_RADAR = pos;
					TornadoTrackerEvent.LAST_SCAN_POS = pos;
					LinkCache.cacheRadar(pos);
				}
				else if(weatherStation)
				{
					tag.putLong("LinkedStationPos", pos.asLong());
					WeatherStationLinkHelper.activateStation(pos);
				}
				stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
			}
			// Success on the client and consume on the server for any sneaking click, even one on
			// a block of no known kind.
			return InteractionResult.sidedSuccess(level.isClientSide);
		}
		return InteractionResult.PASS;
	}
	/**
	 * Without shift, a use in the air cycles the linked TV mode on the server; with shift it opens
	 * the remote screen on the client.
	 */
	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand)
	{
		ItemStack stack = player.getItemInHand(hand);
		if(!level.isClientSide)
		{
			if(!player.isShiftKeyDown())
			{
				BlockPos tvPos = getPos(stack, "LinkedTvPos");
				if(tvPos != null)
				{
					// A stored position whose block entity is no longer a TV, for example after it
					// was broken, gets the re-link message.
					if(level.getBlockEntity(tvPos) instanceof TvBlockEntity tv)
					{
						tv.cycleMode();
						player.displayClientMessage(Component.literal("\u00A7eTV Mode changed to: " + tv.getMode().name()), true);
					}
					else
						player.displayClientMessage(Component.literal("\u00A7cTV not found at linked location. Try re-linking."), true);
				}
				else
					player.displayClientMessage(Component.literal("\u00A7cNo TV linked! Shift-click a TV first."), true);
			}
		}
		else if(player.isShiftKeyDown())
			ClientAccess.openRemote(getPos(stack, "LinkedTvPos"), getPos(stack, "LinkedRadarPos"));
		return InteractionResultHolder.success(stack);
	}
	/**
	 * Returns null when the stack has no custom data or lacks the key; callers pass that null on
	 * as the unlinked case.
	 */
	private BlockPos getPos(ItemStack stack, String key)
	{
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		if(data == null)
			return null;
		CompoundTag tag = data.copyTag();
		if(!tag.contains(key))
			return null;
		return BlockPos.of(tag.getLong(key));
	}
}

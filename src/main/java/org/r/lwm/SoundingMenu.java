package org.r.lwm;

import dev.protomanly.pmweather.weather.Sounding;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The sounding values are synced through data slots, seven floats per history entry; a slot
 * travels as a 16-bit value, so each float takes two slots.
 */
public class SoundingMenu extends AbstractContainerMenu
{
	private final ContainerData data;
	public final BlockPos blockPos;
	private final Level level;
	public SoundingMenu(int windowId, Inventory playerInventory, BlockPos pos)
	{
		// Room for 4 history entries of 7 values of 2 slots each, 56 slots in all.
		this(windowId, playerInventory, pos, new SimpleContainerData(4 * 7 * 2));
	}
	public SoundingMenu(int windowId, Inventory playerInventory, BlockPos pos, ContainerData data)
	{
		super(Lwm.SOUNDING_MENU.get(), windowId);
		this.blockPos = pos;
		this.level = playerInventory.player.level();
		this.data = data;
		addDataSlots(data);
	}

	/**
	 * Each float is stored as its raw bits, the low 16 bits in slot i*2 and the high 16 bits in slot
	 * i*2+1. Entry h uses values h*7 to h*7+6, so h must be 0 to 3 with the default data.
	 */
	private int bits(int i) { return (data.get(i * 2) & 0xFFFF) | (data.get(i * 2 + 1) << 16); }
	public float getCape(int h) { return Float.intBitsToFloat(bits(h*7 + 0)); }
	public float getCin(int h)  { return Float.intBitsToFloat(bits(h*7 + 1)); }
	public float getStp(int h)  { return Float.intBitsToFloat(bits(h*7 + 2)); }
	public float getVtp(int h)  { return Float.intBitsToFloat(bits(h*7 + 3)); }
	public float getSrh(int h)  { return Float.intBitsToFloat(bits(h*7 + 4)); }
	public float getLcl(int h)  { return Float.intBitsToFloat(bits(h*7 + 5)); }
	public float getEl(int h)   { return Float.intBitsToFloat(bits(h*7 + 6)); }
	@Override
	public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
	@Override
	public boolean stillValid(Player player)
	{
		// Closes once the player is more than 8 blocks (64 squared) from the block centre.
		return player.distanceToSqr(blockPos.getX() + 0.5D, blockPos.getY() + 0.5D, blockPos.getZ() + 0.5D) <= 64.0D;
	}
	public Sounding getSounding(int selectedHistory) { return PmWeatherCompat.sounding(level, Vec3.atCenterOf(blockPos), 0).orElse(null); }
}

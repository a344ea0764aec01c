/*
 * Shows a remote panel with two buttons and the linked TV's mode. The cycle button sends an
 * ordinary item use, so the change happens through the item's server-side use path. The mode text
 * is read every frame from the client's copy of the TV block entity.
 */
package org.r.lwm;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;

public class RemoteScreen extends Screen
{
	private final BlockPos linkedTvPos;
	/**
	 * Either position may be null when the remote holds no link for it.
	 */
	private final BlockPos linkedRadarPos;
	public RemoteScreen(BlockPos linkedTvPos, BlockPos linkedRadarPos)
	{
		super(Component.literal("TV Remote Control"));
		this.linkedTvPos = linkedTvPos;
		this.linkedRadarPos = linkedRadarPos;
	}
	@Override
	protected void init()
	{
		int centerX = this.width / 2;
		int centerY = this.height / 2;
		// Uses the remote in the air, as a right-click does: the server cycles the linked TV.
		this.addRenderableWidget(Button.builder(Component.literal("Cycle TV Mode"), button ->
		{
			if(this.minecraft != null && this.minecraft.player != null && this.minecraft.gameMode != null)
			{
				// The main hand is used when it holds the remote, otherwise the off hand, whatever
				// it holds.
				InteractionHand hand = this.minecraft.player.getMainHandItem().is(Lwm.REMOTE.get()) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
				this.minecraft.gameMode.useItem(this.minecraft.player, hand);
			}
		}).bounds(centerX - 75, centerY - 20, 150, 20).build());
		this.addRenderableWidget(Button.builder(Component.literal("Activate Local Radar"), button ->
		{
			if(this.linkedRadarPos != null)
			{
				// Only the client's static link changes; the positions stored on the remote stay
				// as they were.
				TornadoTrackerEvent.LINKED_RADAR = this.linkedRadarPos;
				if(this.minecraft != null && this.minecraft.player != null)
					this.minecraft.player.displayClientMessage(Component.literal("\u00A7bRadar Activated"), true);
			}
		}).bounds(centerX - 75, centerY + 10, 150, 20).build());
	}
	/**
	 * Left empty so only the gradient drawn in render forms the backdrop.
	 */
	@Override
	public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }
	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
	{
		// Drawn before super.render so the buttons land on top of it.
		graphics.fillGradient(0, 0, this.width, this.height, 0xFF101114, 0xFF1A2630);
		super.render(graphics, mouseX, mouseY, partialTick);
		int centerX = this.width / 2;
		int centerY = this.height / 2;
		graphics.drawCenteredString(this.font, "TV Remote Control", centerX, centerY - 60, 0xFFFFFF);
		String currentModeText = "Mode: Unknown";
		int modeColor = 0x888888;
		if(this.minecraft != null && this.minecraft.level != null && this.linkedTvPos != null)
		{
			if(this.minecraft.level.getBlockEntity(this.linkedTvPos) instanceof TvBlockEntity tv)
			{
				String modeName = tv.getMode().name();
				currentModeText = "Current Mode: " + modeName;
				// Colour follows a substring of the mode name, for example a name containing
				// VELOCITY draws red.
				if(modeName.contains("REFLECTIVITY"))
					modeColor = 0x55FF55;
				else if(modeName.contains("VELOCITY"))
					modeColor = 0xFF5555;
				else if(modeName.contains("CALENDAR"))
					modeColor = 0x55FFFF;
				else
					modeColor = 0xFFFFFF;
			}
			else
			{
				// Also shown when the client's level holds no TV entity at the position, such as
				// when its chunk is not loaded.
				currentModeText = "Status: TV Not Found/Out of Range";
				modeColor = 0xFF5555;
			}
		}
		graphics.drawCenteredString(this.font, currentModeText, centerX, centerY - 40, modeColor);
	}
	@Override
	public boolean isPauseScreen()
	{
		return false;
	}
}

// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Flat coloured boxes take the place of the game's sprite-textured button background.
        guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, !active ? 0xFF2A2A2A : isHoveredOrFocused() ? 0xFF7A7A7A : 0xFF5A5A5A);
        guiGraphics.renderOutline(getX(), getY(), width, height, isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF000000);
        guiGraphics.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2,
                active ? 0xFFFFFF : 0xA0A0A0);
    }
}

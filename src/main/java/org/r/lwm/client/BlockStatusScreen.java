/*
 * Shows a read-only information panel with a title, a subtitle, a short list of text lines and a
 * coloured accent bar, plus a Close button that returns to the screen it was opened from. open
 * builds it with no parent, so closing it sets the screen to null and goes back to the game. The
 * game keeps running underneath because isPauseScreen returns false.
 */
package org.r.lwm.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BlockStatusScreen extends Screen {
    /**
     * May be null; onClose passes it to setScreen as is.
     */
    private final Screen parent;
    private final Component subtitle;
    private final List<Component> lines;
    /**
     * Treated as RGB: render ORs in 0xFF000000, so any alpha bits passed in end up fully opaque.
     */
    private final int accentColor;

    public BlockStatusScreen(Screen parent, Component title, Component subtitle, List<Component> lines, int accentColor) {
        super(title);
        this.parent = parent;
        this.subtitle = subtitle;
        this.lines = lines;
        this.accentColor = accentColor;
    }

    public static void open(Component title, Component subtitle, List<Component> lines, int accentColor) {
        Minecraft.getInstance().setScreen(new BlockStatusScreen(null, title, subtitle, lines, accentColor));
    }

    @Override
    protected void init() {
        // Placed from the screen centre rather than the panel; init runs again when the window is
        // resized, so the button follows.
        addRenderableWidget(Button.builder(Component.literal("Close"), button -> onClose())
                .bounds(width / 2 - 45, height / 2 + 82, 90, 20)
                .build());
    }

    /**
     * Left empty so the default background is skipped; render paints its own dimming layer
     * instead.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // On narrow windows this keeps a 12-pixel margin per side; otherwise the panel is 360
        // wide.
        int panelWidth = Math.min(360, width - 24);
        int panelHeight = 170;
        int x = (width - panelWidth) / 2;
        int y = (height - panelHeight) / 2;

        // Drawn back to front: dimming layer, dark border two pixels larger than the panel, panel
        // body, 3-pixel accent strip on top, then a thin divider under the title.
        graphics.fill(0, 0, width, height, 0x88000000);
        graphics.fill(x - 2, y - 2, x + panelWidth + 2, y + panelHeight + 2, 0xFF05080C);
        graphics.fill(x, y, x + panelWidth, y + panelHeight, 0xEF111821);
        graphics.fill(x, y, x + panelWidth, y + 3, 0xFF000000 | accentColor);
        graphics.fill(x + 10, y + 28, x + panelWidth - 10, y + 29, 0x4426D9FF);

        graphics.drawString(font, title, x + 14, y + 12, 0xF2F7FF, false);
        graphics.drawString(font, subtitle, x + 14, y + 34, 0xA8B6C8, false);

        // Lines start 56 pixels down in 14-pixel steps, and the check after each one stops once
        // the next y passes y + 138, so at most six lines show (at offsets 56 to 126) and further
        // ones are dropped.
        int lineY = y + 56;
        for (Component line : lines) {
            graphics.drawString(font, line, x + 16, lineY, 0xDCEEFF, false);
            lineY += 14;
            if (lineY > y + panelHeight - 32) break;
        }

        // Called last so the Close button is drawn over the panel.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }
}

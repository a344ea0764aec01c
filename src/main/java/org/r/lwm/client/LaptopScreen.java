/*
 * Shows a non-pausing desktop with a column of five app buttons over a painted gradient. Each
 * button builds its app screen only when pressed and hands it to the game. Screens built with this
 * instance as their parent can lead back here, while the notebook and walkie-talkie are built with
 * no argument.
 */
package org.r.lwm.client;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.r.lwm.TornadoTrackerScreen;

/**
 * The laptop's hub: one button per app. Apps that take a parent screen return here when closed.
 */
public class LaptopScreen extends Screen {
    public LaptopScreen() {
        super(Component.literal("Laptop"));
    }

    @Override
    protected void init() {
        // Centres the 140-wide column. Rows sit 24 apart from 52 above centre, so the last 20-high
        // button ends 64 below it, and the title sits 20 above the first row.
        int x = this.width / 2 - 70;
        int y = this.height / 2 - 52;
        addApp("Radar Terminal", x, y, () -> new TornadoTrackerScreen(this));
        addApp("SPC Outlook", x, y + 24, () -> new SpcOutlookScreen(this));
        addApp("Notebook", x, y + 48, NotebookScreen::new);
        addApp("Walkie-Talkie", x, y + 72, WalkieTalkieScreen::new);
        addApp("Research Tree", x, y + 96, () -> new ResearchTreeScreen(this));
    }

    /**
     * The supplier delays building until the press, so each click makes a new screen. The switch
     * is skipped while minecraft is not yet set.
     */
    private void addApp(String label, int x, int y, Supplier<Screen> screen) {
        addRenderableWidget(new CleanLaptopButton(x, y, 140, 20, Component.literal(label),
                () -> { if (this.minecraft != null) this.minecraft.setScreen(screen.get()); }));
    }

    /**
     * Left empty so the default background is not drawn; render paints its own desktop.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // This gradient replaces the skipped background and must come before super.render, which
        // draws the buttons over it.
        graphics.fillGradient(0, 0, this.width, this.height, 0xFF0B1320, 0xFF16263A);
        graphics.drawCenteredString(this.font, "LWM Laptop", this.width / 2, this.height / 2 - 72, 0xFFFFFF);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * A flat button drawn as a filled panel with centred text, lighter while hovered or focused.
     */
    public static class CleanLaptopButton extends Button {
        public CleanLaptopButton(int x, int y, int width, int height, Component message, Runnable onPress) {
            // Adapts the Runnable to Button's press callback and ignores the button argument.
            super(x, y, width, height, message, button -> onPress.run(), DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // The body lightens on mouse hover or keyboard focus, and the second fill is a
            // one-pixel accent line along the bottom edge.
            graphics.fill(getX(), getY(), getX() + this.width, getY() + this.height, isHoveredOrFocused() ? 0xFF2F4A66 : 0xFF1C2C3E);
            graphics.fill(getX(), getY() + this.height - 1, getX() + this.width, getY() + this.height, 0xFF26D9FF);
            // (height - 8) / 2 treats the text as 8 pixels tall, so a 20-high button starts its
            // text 6 down.
            graphics.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + this.width / 2,
                    getY() + (this.height - 8) / 2, 0xFFFFFF);
        }
    }
}

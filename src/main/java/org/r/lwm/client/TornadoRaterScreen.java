/*
 * Client screen where a player picks an EF rating with a cycle button, types a wind speed and a
 * reason, and saves them through PostManager. The widget values are read only when the save button
 * is pressed, and the screen then closes.
 */
package org.r.lwm.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;

import org.r.lwm.TornadoRaterMenu;

public class TornadoRaterScreen extends Screen {

    private CycleButton<String> ratingDropdown;
    private EditBox windSpeedBox;
    private EditBox reasonBox;

    /**
     * The menu, inventory and title arguments are not stored, and the screen title is fixed.
     */
    public TornadoRaterScreen(TornadoRaterMenu tornadoRaterMenu, Inventory inventory, MutableComponent title) {
        super(Component.literal("Tornado Rater"));
    }

    @Override
    protected void init() {
        super.init();
        // Dropped first because init runs again on resize, which would otherwise stack duplicate
        // widgets.
        this.clearWidgets();

        int centerX = this.width / 2;

        // --- 1. Tornado Rating Dropdown ---
        this.ratingDropdown = CycleButton.builder((String val) -> Component.literal(val))
                .withValues("EF0", "EF1", "EF2", "EF3", "EF4", "EF5")
                .create(centerX - 50, 40, 100, 20, Component.literal("Rating"), (btn, val) -> {
                });
        // The change callback does nothing; the chosen value is read only when saving.
        this.addRenderableWidget(this.ratingDropdown);

        // --- 2. Wind Speed Input ---
        this.windSpeedBox = new EditBox(this.font, centerX - 100, 80, 200, 20, Component.literal("Wind Speed"));
        this.windSpeedBox.setHint(Component.literal("Enter wind speed..."));
        this.addRenderableWidget(this.windSpeedBox);

        // --- 3. Reason Input ---
        this.reasonBox = new EditBox(this.font, centerX - 100, 110, 200, 20, Component.literal("Reason"));
        this.reasonBox.setHint(Component.literal("Reason for rating..."));
        this.addRenderableWidget(this.reasonBox);

        // --- 4. Save Button Logic ---
        this.addRenderableWidget(Button.builder(Component.literal("Save & Post Warning"), btn -> {
            String rating = this.ratingDropdown.getValue();
            // Wind and reason are passed on as typed, with no parsing, and either may be empty.
            String wind = this.windSpeedBox.getValue();
            String reason = this.reasonBox.getValue();

            // Used as the author when no client player exists.
            String author = "Unknown NWS Surveyor";
            if (this.minecraft != null && this.minecraft.player != null) {
                author = this.minecraft.player.getName().getString();
            }

            PostManager.savePost(this.minecraft, author, rating, wind, reason);
            // Leaves this screen once the post has been handed to PostManager.
            onClose();
        }).bounds(centerX - 65, 150, 130, 20).build());
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Blank transparent background
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Draw the dark screen background behind widgets
        gfx.fillGradient(0, 0, this.width, this.height, 0xFF101114, 0xFF25202A);

        // Draw Title
        gfx.drawCenteredString(this.font, "Tornado Rating System", this.width / 2, 20, 0xFFFFFF);

        // Render standard widgets
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps a singleplayer world running while the form is open.
        return false;
    }
}

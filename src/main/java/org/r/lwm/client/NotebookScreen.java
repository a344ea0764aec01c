/*
 * Lets the player write a text post on the left half of the screen and pick a PNG screenshot from
 * the game's screenshots folder on the right, then saves both to a file under lwm_notebooks. The
 * event type, warning duration and chat toggle are stored in fields, and init() reads them back
 * each time it rebuilds the widgets, so those choices survive a rebuild. The screenshot list, the
 * selected index and the registered preview texture are shared by init(), the Prev/Next buttons,
 * render() and removed(). removed() releases the texture and clears the selection, so the next
 * init() selects the newest file again.
 */
package org.r.lwm.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class NotebookScreen extends Screen {
    private MultiLineEditBox textBox;

    /**
     * An empty status draws nothing; render() only shows the line once a publish has succeeded or
     * failed.
     */
    private Component publishStatus = Component.literal("");

    private List<File> screenshots = new ArrayList<>();
    /**
     * -1 means nothing is selected; init() moves it to 0 when the list is not empty, and the
     * reload sets it back to -1 if the selected file has disappeared.
     */
    private int currentScreenshotIndex = -1;
    /**
     * Registered with the texture manager under currentTextureLocation; the old location is
     * released before each replacement and again in removed().
     */
    private DynamicTexture currentTexture;
    private ResourceLocation currentTextureLocation;

    /**
     * Also picks the chat broadcast text in publishPost(), so the broadcast follows the selector
     * even if the player has edited the text.
     */
    private String selectedPrefill = "a tornado";
    private boolean sendChatBroadcast = false;
    private int warningDurationMinutes = 0;

    public NotebookScreen() {
        super(Component.literal("Notebook"));
    }

    @Override
    protected void init() {
        super.init();
        // init() runs again on resize and after a broadcast publish, so the old widgets are
        // dropped before new ones are added.
        this.clearWidgets();

        int padding = 20;
        // The left column takes half the screen minus the padding; with width 400 it is 180 wide
        // and ends at x 200.
        int bookWidth = this.width / 2 - padding;


        int topY = padding + 20;
        // Two controls share one row with a 4 px gap; with bookWidth 180 each is 88 wide, so the
        // button spans 112 to 200 and lines up with the column edge.
        int dropdownWidth = (bookWidth / 2) - 2;

        CycleButton<String> eventDropdown = CycleButton.builder((String val) -> Component.literal(val))
                .withValues(List.of("a tornado", "a PDS tornado", "a severe thunderstorm", "a flash flood", "a hurricane", "other"))
                .withInitialValue(selectedPrefill)
                .create(padding, topY, dropdownWidth, 20, Component.literal("Event"),
                        (btn, val) -> selectedPrefill = val);
        this.addRenderableWidget(eventDropdown);

        // The selected event chooses a template, and any unknown value falls through to the
        // tornado text. The template is appended after a blank line instead of replacing what is
        // already typed.
        Button prefillBtn = Button.builder(Component.literal("Prefill Text"), (btn) -> {
            String newText = "";
            switch (selectedPrefill) {
                case "a tornado": default:
                    newText = "&c🚨 TORNADO WARNING: A Tornado has been spotted on the ground! This is a highly dangerous situation. Take cover immediately in a basement or windowless room! 🚨";
                    break;
                case "a PDS tornado":
                    newText = "&d🚨 PDS TORNADO WARNING: A Particularly Dangerous Situation is unfolding! This is a catastrophic, life-threatening tornado event! Take cover immediately in an underground shelter or interior room! 🚨";
                    break;
                case "a severe thunderstorm":
                    newText = "&e⚠️ SEVERE THUNDERSTORM WARNING: A powerful storm is moving through the area! Expect destructive high winds, frequent lightning, and potentially large hail. Seek shelter indoors immediately! ⚠️";
                    break;
                case "a flash flood":
                    newText = "&a🌊 FLASH FLOOD WARNING: Rapid and dangerous flooding is occurring or imminent! Move to higher ground immediately! Remember: Turn around, don't drown. Do not attempt to drive or walk through flooded roadways! 🌊";
                    break;
                case "a hurricane":
                    newText = "&b🌀 HURRICANE WARNING: A dangerous hurricane is approaching the coast! Extremely high winds, devastating storm surge, and torrential rainfall are expected. Please follow all local evacuation orders and stay safe! 🌀";
                    break;
                case "other":
                    newText = "&7ℹ️ WEATHER UPDATE: The National Weather Service has issued a special weather statement. Please check your local weather radar and stay tuned for further details and safety instructions. ℹ️";
                    break;
            }
            String currentText = textBox.getValue();
            if (currentText.isEmpty()) {
                textBox.setValue(newText);
            } else {
                textBox.setValue(currentText + "\n\n" + newText);
            }
        }).bounds(padding + dropdownWidth + 4, topY, dropdownWidth, 20).build();
        this.addRenderableWidget(prefillBtn);

        // With height 300 the editor starts at y 65 and is 135 tall, so it ends at y 200, exactly
        // height - 100.
        int textBoxY = topY + 25;
        // The editor's height is whatever is left above the status line at height - 100, which sits
        // above the three bottom controls starting at height - padding - 75.
        int textBoxHeight = this.height - padding - 145;

        // The editor is built fresh and empty on every init(); unlike the selector fields, its
        // text is not carried over.
        textBox = new MultiLineEditBox(this.font, padding, textBoxY, bookWidth, textBoxHeight, Component.literal("Write a caption for your post..."), Component.literal("Notebook Text"));
        this.addRenderableWidget(textBox);

        // The three stacked controls sit 25 px apart; with height 300 they start at y 205, 230 and
        // 255, and the last ends at height - 25.
        int bottomY = this.height - padding - 75;


        // 0 labels a plain post; publishPost() turns any other value into an absolute expiry time.
        CycleButton<Integer> durationBtn = CycleButton.builder((Integer val) -> {
                    if (val == 0) return Component.literal("Not an Active Warning");
                    return Component.literal("Active Warning: " + val + " Minutes");
                })
                .withValues(List.of(0, 15, 30, 45))
                .withInitialValue(warningDurationMinutes)
                .create(padding, bottomY, bookWidth, 20, Component.literal("Duration"),
                        (btn, val) -> warningDurationMinutes = val);
        this.addRenderableWidget(durationBtn);

        CycleButton<Boolean> chatToggle = CycleButton.onOffBuilder(sendChatBroadcast)
                .create(padding, bottomY + 25, bookWidth, 20, Component.literal("Broadcast Event in Chat"),
                        (btn, val) -> sendChatBroadcast = val);
        this.addRenderableWidget(chatToggle);

        Button publishBtn = Button.builder(Component.literal("Publish Post"), (btn) -> {
            publishPost();
        }).bounds(padding, bottomY + 50, bookWidth, 20).build();
        this.addRenderableWidget(publishBtn);

        // This runs on every init(), so the list reflects files added since the screen was opened.
        // The selected file is kept across rebuilds.
        loadScreenshotList();

        // The right column starts half a padding past the centre divider; with width 400 that is x
        // 210.
        int rightX = this.width / 2 + (padding / 2);

        Button prevBtn = Button.builder(Component.literal("< Prev"), (btn) -> changeScreenshot(-1))
                .bounds(rightX, this.height - padding - 25, 60, 20).build();
        this.addRenderableWidget(prevBtn);

        // Next is right-aligned to the screen edge, and Prev is left-aligned at the column start
        // on the same row.
        Button nextBtn = Button.builder(Component.literal("Next >"), (btn) -> changeScreenshot(1))
                .bounds(this.width - padding - 60, this.height - padding - 25, 60, 20).build();
        this.addRenderableWidget(nextBtn);

        // Only selects and loads when nothing is selected yet, so a rebuild keeps the previewed
        // file. With no screenshots the index stays -1 and render() shows the empty message.
        if (!screenshots.isEmpty() && currentScreenshotIndex == -1) {
            currentScreenshotIndex = 0;
            loadScreenshotTexture();
        }
    }

    /**
     * Writes a file named Post_<timestamp>.txt. Its lines are AUTHOR, IMAGE, EXPIRES and TEXT, and
     * the body is the final section. A post saved in the same second as another gets a counter
     * (_1, _2, ...) instead of overwriting it.
     */
    private void publishPost() {
        // Without a client instance there is no game directory or user, so nothing is written.
        if (minecraft == null) return;

        File notebookDir = new File(minecraft.gameDirectory, "lwm_notebooks");
        // The result of mkdirs() is not checked; if the folder cannot be created, opening the
        // FileWriter throws and the failure status is shown.
        if (!notebookDir.exists()) notebookDir.mkdirs();

        // The pattern has no spaces or colons, so the stamp can be used as a file name.
        String timeStamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
        File saveFile = new File(notebookDir, "Post_" + timeStamp + ".txt");
        // Probes _1, _2 and so on until a free name is found; the first free name is used.
        for (int i = 1; saveFile.exists(); i++) {
            saveFile = new File(notebookDir, "Post_" + timeStamp + "_" + i + ".txt");
        }

        String currentImage = "none";
        if (!screenshots.isEmpty() && currentScreenshotIndex >= 0) {
            currentImage = screenshots.get(currentScreenshotIndex).getName();
        }

        String author = minecraft.getUser().getName();

        try (FileWriter fw = new FileWriter(saveFile)) {
            fw.write("AUTHOR:" + author + "\n");
            fw.write("IMAGE:" + currentImage + "\n");

            // 0 marks a post that is not an active warning; otherwise it is epoch milliseconds,
            // e.g. 15 minutes gives now + 900000.
            long expirationTime = 0;
            if (warningDurationMinutes > 0) {
                expirationTime = System.currentTimeMillis() + (warningDurationMinutes * 60000L);
            }
            fw.write("EXPIRES:" + expirationTime + "\n");

            // The editor text is written as is, with no trailing newline. The status and the
            // cleared editor below only happen once every write has succeeded.
            fw.write("TEXT:\n" + textBox.getValue());

            publishStatus = Component.literal("§aPost Published!");
            textBox.setValue("");

            // Broadcasts only if the toggle is on and the player is in a world. These texts repeat
            // the prefill templates without their leading &-prefix.
            if (sendChatBroadcast && minecraft.player != null) {
                String broadcastText = "";
                switch (selectedPrefill) {
                    case "a tornado": default: broadcastText = "🚨 TORNADO WARNING: A Tornado has been spotted on the ground! This is a highly dangerous situation. Take cover immediately in a basement or windowless room! 🚨"; break;
                    case "a PDS tornado": broadcastText = "🚨 PDS TORNADO WARNING: A Particularly Dangerous Situation is unfolding! This is a catastrophic, life-threatening tornado event! Take cover immediately in an underground shelter or interior room! 🚨"; break;
                    case "a severe thunderstorm": broadcastText = "⚠️ SEVERE THUNDERSTORM WARNING: A powerful storm is moving through the area! Expect destructive high winds, frequent lightning, and potentially large hail. Seek shelter indoors immediately! ⚠️"; break;
                    case "a flash flood": broadcastText = "🌊 FLASH FLOOD WARNING: Rapid and dangerous flooding is occurring or imminent! Move to higher ground immediately! Remember: Turn around, don't drown. Do not attempt to drive or walk through flooded roadways! 🌊"; break;
                    case "a hurricane": broadcastText = "🌀 HURRICANE WARNING: A dangerous hurricane is approaching the coast! Extremely high winds, devastating storm surge, and torrential rainfall are expected. Please follow all local evacuation orders and stay safe! 🌀"; break;
                    case "other": broadcastText = "ℹ️ WEATHER UPDATE: The National Weather Service has issued a special weather statement. Please check your local weather radar and stay tuned for further details and safety instructions. ℹ️"; break;
                }

                if (!currentImage.equals("none")) {
                    broadcastText += " [📸 Attached: " + currentImage + "]";
                }

                // Sent through the player's connection as an ordinary chat message.
                minecraft.player.connection.sendChat(broadcastText);

                // Resets the toggle and duration, then rebuilds the widgets so the cycle buttons
                // show the reset values; without a broadcast both settings are kept for the next
                // post.
                sendChatBroadcast = false;
                warningDurationMinutes = 0;
                init();
            }

        } catch (IOException e) {
            // The editor is not cleared on failure, so the text stays available for another
            // attempt.
            publishStatus = Component.literal("§cFailed to publish.");
            e.printStackTrace();
        }
    }

    /**
     * If the folder is missing or cannot be listed, the previous list and selection are kept.
     */
    private void loadScreenshotList() {
        if (minecraft == null) return;
        File screenshotsDir = new File(minecraft.gameDirectory, "screenshots");
        if (screenshotsDir.exists() && screenshotsDir.isDirectory()) {
            // The extension check ignores case, so .PNG files are listed too.
            File[] files = screenshotsDir.listFiles((dir, name) -> name.toLowerCase().endsWith(".png"));
            if (files != null) {
                // Newest first by modification time, so index 0 is the most recent screenshot.
                Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
                // Arrays.asList returns a fixed-size list. It is only read here and replaced as a
                // whole on reload. The selection follows its file to its new index, or is cleared
                // when the file is gone.
                File selected = currentScreenshotIndex >= 0 && currentScreenshotIndex < screenshots.size() ? screenshots.get(currentScreenshotIndex) : null;
                screenshots = Arrays.asList(files);
                // indexOf compares File objects by path. A missing file gives -1, and the check at
                // the end of init() then selects index 0 and loads it.
                if (selected != null) currentScreenshotIndex = screenshots.indexOf(selected);
            }
        }
    }

    /**
     * Wraps around at both ends; with 3 files, -1 from index 0 gives 2 and +1 from index 2 gives
     * 0.
     */
    private void changeScreenshot(int direction) {
        if (screenshots.isEmpty()) return;
        currentScreenshotIndex += direction;
        if (currentScreenshotIndex < 0) currentScreenshotIndex = screenshots.size() - 1;
        if (currentScreenshotIndex >= screenshots.size()) currentScreenshotIndex = 0;
        loadScreenshotTexture();
    }

    private void loadScreenshotTexture() {
        // Guards against a stale index after the list has changed or been cleared.
        if (currentScreenshotIndex < 0 || currentScreenshotIndex >= screenshots.size()) return;
        File file = screenshots.get(currentScreenshotIndex);
        try (FileInputStream fis = new FileInputStream(file)) {
            // The image is decoded before the old texture is released, so a file that fails to
            // read leaves the previous preview showing.
            NativeImage nativeImage = NativeImage.read(fis);
            if (currentTexture != null && currentTextureLocation != null) {
                Minecraft.getInstance().getTextureManager().release(currentTextureLocation);
            }
            currentTexture = new DynamicTexture(nativeImage);
            // The millisecond suffix gives each load its own path, so the new registration does
            // not reuse the location just released.
            currentTextureLocation = ResourceLocation.fromNamespaceAndPath("lwm", "screenshot_" + System.currentTimeMillis());
            Minecraft.getInstance().getTextureManager().register(currentTextureLocation, currentTexture);
        } catch (Exception e) {
            // Only the file name is logged; the index already points at the new file even though
            // the texture has not changed.
            System.err.println("Failed to load: " + file.getName());
        }
    }

    /**
     * Releases the preview texture when the screen closes. Shown again, the screen loads the newest
     * screenshot anew.
     */
    @Override
    public void removed() {
        if (currentTextureLocation != null) {
            Minecraft.getInstance().getTextureManager().release(currentTextureLocation);
        }
        currentTexture = null;
        currentTextureLocation = null;
        currentScreenshotIndex = -1;
    }

    /**
     * Left empty so no default backdrop is drawn; render() paints its own gradient first.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fillGradient(0, 0, this.width, this.height, 0xFF2A2A35, 0xFF1E1E2E);

        // A 2 px dark bar at the horizontal centre separates the two columns.
        graphics.fill(this.width / 2 - 1, 10, this.width / 2 + 1, this.height - 10, 0xFF11111B);

        // Widgets are drawn over the background but under the labels, thumbnail and enlarged
        // preview that follow.
        super.render(graphics, mouseX, mouseY, partialTick);

        int padding = 20;
        graphics.drawString(this.font, "Create Post", padding, 10, 0xFFFFFF);
        if (!publishStatus.getString().isEmpty()) {
            graphics.drawString(this.font, publishStatus, padding, this.height - 100, 0xFFFFFF);
        }

        int rightX = this.width / 2 + (padding / 2);
        graphics.drawString(this.font, "Attach Media", rightX, 10, 0xFFFFFF);

        boolean isHoveringThumbnail = false;
        if (currentTextureLocation != null) {
            // The thumbnail box is 16:9; with width 400 it is 160 by 90. The whole texture is
            // stretched into it whatever the screenshot's own proportions.
            int imgWidth = width / 2 - padding * 2;
            int imgHeight = (int) (imgWidth * 0.5625);
            int imgY = 10 + 20;

            isHoveringThumbnail = mouseX >= rightX && mouseX <= rightX + imgWidth && mouseY >= imgY && mouseY <= imgY + imgHeight;

            graphics.fill(rightX - 2, imgY - 2, rightX + imgWidth + 2, imgY + imgHeight + 2, 0xFF000000);
            graphics.blit(currentTextureLocation, rightX, imgY, 0.0F, 0.0F, imgWidth, imgHeight, imgWidth, imgHeight);

            // Shown 1-based, e.g. index 0 of 5 reads "1 of 5".
            String info = (currentScreenshotIndex + 1) + " of " + screenshots.size();
            graphics.drawString(this.font, info, rightX, imgY + imgHeight + 10, 0x888888);
        } else {
            graphics.drawString(this.font, "No screenshots found.", rightX, 10 + 20, 0x888888);
        }

        // While the thumbnail is hovered, an enlarged copy is drawn at z 400 so it covers the
        // widgets. It is 16:9 at width - 80, shrunk to fit height - 40: width 400 and height 200
        // give 320 by 180, clamped to 284 by 160, centred.
        if (isHoveringThumbnail && currentTextureLocation != null) {
            graphics.pose().pushPose();
            graphics.pose().translate(0,0, 400);

            int largeWidth = this.width - 80;
            int largeHeight = (int) (largeWidth * 0.5625);

            if (largeHeight > this.height - 40) {
                largeHeight = this.height - 40;
                largeWidth = (int) (largeHeight / 0.5625);
            }

            int largeX = (this.width - largeWidth) / 2;
            int largeY = (this.height - largeHeight) / 2;

            // Dims the whole screen under the enlarged image.
            graphics.fillGradient(0, 0, this.width, this.height, 0xD9000000, 0xD9000000);

            graphics.fill(largeX - 2, largeY - 2, largeX + largeWidth + 2, largeY + largeHeight + 2, 0xFFFFFFFF);
            graphics.blit(currentTextureLocation, largeX, largeY, 0.0F, 0.0F, largeWidth, largeHeight, largeWidth, largeHeight);

            graphics.pose().popPose();
        }
    }

    /**
     * Returning false keeps a singleplayer world running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

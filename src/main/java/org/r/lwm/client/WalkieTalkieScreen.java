/*
 * Shows a non-pausing screen that lists weather warnings read from text files in an lwm_notebooks
 * folder under the game directory. syncWithSocialMedia rebuilds the list when the screen opens and
 * every 20 ticks after, keeping only files whose expiry is still in the future. render lays the
 * list out each frame: it computes content height, clamps the scroll offset and draws inside a
 * scissor box. The maxScroll value from the last frame decides whether mouseScrolled scrolls the
 * list or defers to the base screen.
 */
package org.r.lwm.client;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class WalkieTalkieScreen extends Screen {

    /**
     * Rebuilt from disk by each sync; render reads it on every frame.
     */
    private final List<WeatherAlert> activeWarnings = new ArrayList<>();
    private double scrollOffset = 0.0;
    /**
     * Set by render and 0 until the first frame, so scrolling before then goes to the base screen.
     */
    private int maxScroll = 0;
    private int tickCounter = 0;

    public WalkieTalkieScreen() {
        super(Component.literal("Walkie Talkie"));
    }

    @Override
    protected void init() {
        super.init();
        syncWithSocialMedia();
    }

    @Override
    public void tick() {
        super.tick();
        tickCounter++;
        // At 20 ticks per second this rereads the folder about once a second, so new and expired
        // files show up without reopening the screen.
        if (tickCounter % 20 == 0) {
            syncWithSocialMedia();
        }
    }

    private void syncWithSocialMedia() {
        // Cleared first, so a missing folder or failed listing leaves an empty list rather than
        // stale entries.
        activeWarnings.clear();
        if (this.minecraft == null) return;

        File dir = new File(this.minecraft.gameDirectory, "lwm_notebooks");
        if (!dir.exists() || !dir.isDirectory()) return;

        // listFiles returns null on an I/O error, which is treated like no files.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".txt"));
        if (files == null) return;

        long currentTime = System.currentTimeMillis();

        for (File file : files) {
            try {
                List<String> lines = Files.readAllLines(file.toPath());
                String image = null;
                long expiresTime = 0;
                StringBuilder text = new StringBuilder();
                // Header lines are read until one starts with TEXT:. Every line after it, headers
                // included, goes into the body, and any text on the TEXT: line itself is dropped.
                boolean isTextMode = false;

                for (String line : lines) {
                    if (isTextMode) {
                        // Parses color codes back in for Minecraft GUI rendering
                        text.append(line.replace("&", "§")).append("\n");
                    } else if (line.startsWith("IMAGE:")) {
                        // Takes the text after the six-character prefix; the value none means no
                        // image.
                        String imgStr = line.substring(6);
                        if (!imgStr.equals("none")) image = imgStr;
                    } else if (line.startsWith("EXPIRES:")) {
                        // EXPIRES holds epoch milliseconds. A bad number leaves 0, which fails the
                        // expiry check below and drops the file.
                        try { expiresTime = Long.parseLong(line.substring(8)); } catch (Exception ignored) {}
                    } else if (line.startsWith("TEXT:")) {
                        isTextMode = true;
                    }
                }

                // A file that throws while being read is skipped, and the other files still load.
                if (expiresTime > currentTime) {
                    activeWarnings.add(new WeatherAlert(text.toString().trim(), image, expiresTime));
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Draws nothing, so the world stays visible around the panel in place of the default screen
     * background.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int boxWidth = 340;
        int boxHeight = 220;
        int startX = (this.width - boxWidth) / 2;
        int startY = (this.height - boxHeight) / 2;

        // Main HUD Background
        g.fillGradient(startX, startY, startX + boxWidth, startY + boxHeight, 0xFF2A2A35, 0xFF1E1E2E); 
        g.renderOutline(startX, startY, boxWidth, boxHeight, 0xFF555555);
        g.drawCenteredString(this.font, "NWS Walkie-Talkie Network", this.width / 2, startY + 10, 0xFFFFFF);

        if (activeWarnings.isEmpty()) {
            g.drawString(this.font, "No active weather warnings in the area.", startX + 15, startY + 40, 0xAAAAAA);
            return;
        }

        int maxTextWidth = boxWidth - 30;
        // Height estimate: 20, plus 12 per alert header, 12 per wrapped line and a 10-pixel gap
        // per alert. Two alerts of 3 and 5 lines give 20 + 58 + 82 = 160, under the 185 viewport,
        // so maxScroll is 0.
        int totalContentHeight = 20;
        
        // Calculate total scrollable text height
        for (WeatherAlert alert : activeWarnings) {
            totalContentHeight += 12; 
            totalContentHeight += this.font.split(Component.literal(alert.message), maxTextWidth).size() * 12;
            totalContentHeight += 10; 
        }

        int viewportHeight = boxHeight - 35;
        maxScroll = Math.max(0, totalContentHeight - viewportHeight);
        // Clamped every frame because the content can shrink after a sync.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));

        // Enable scissor for text scrolling inside HUD
        g.enableScissor(startX + 2, startY + 25, startX + boxWidth - 2, startY + boxHeight - 2);
        // The scissor clips everything drawn until disableScissor, so scrolled text never spills
        // over the title.
        int textY = startY + 30 - (int)scrollOffset;
        
        g.drawString(this.font, "LIVE WARNINGS:", startX + 15, textY, 0xFF5555);
        textY += 15;

        for (WeatherAlert alert : activeWarnings) {
            // Whole minutes are rounded down and then shown plus one, so 90 seconds left reads 2m
            // and 30 seconds reads 1m.
            long minsLeft = (alert.expireTime - System.currentTimeMillis()) / 60000;
            // Warning Flashing effect
            boolean flash = (System.currentTimeMillis() / 500) % 2 == 0;
            int flashColor = flash ? 0xFF5555 : 0xFFAAAA; // Toggles red/light red
            
            g.drawString(this.font, ">> WARNING - EXPIRES IN " + (minsLeft + 1) + "m <<", startX + 15, textY, flashColor);
            textY += 12;

            // Render Plaintext Body
            List<FormattedCharSequence> splitLines = this.font.split(Component.literal(alert.message), maxTextWidth);
            for (FormattedCharSequence line : splitLines) {
                g.drawString(this.font, line, startX + 15, textY, 0xDDDDDD);
                textY += 12;
            }
            textY += 10;
        }
        g.disableScissor();

        // Render Scrollbar
        if (maxScroll > 0) {
            int scrollBarX = startX + boxWidth - 8;
            int scrollBarYStart = startY + 25;
            // Handle length scales with the visible fraction. Content 370 with a 185 viewport
            // gives a 92-pixel handle, which travels the remaining 93 pixels as scrollOffset goes
            // from 0 to maxScroll.
            int scrollBarHeight = (int)(((float)viewportHeight / totalContentHeight) * viewportHeight);
            int scrollHandleY = scrollBarYStart + (int)((scrollOffset / maxScroll) * (viewportHeight - scrollBarHeight));
            
            g.fill(scrollBarX, scrollBarYStart, scrollBarX + 4, scrollBarYStart + viewportHeight, 0x55000000);
            g.fill(scrollBarX, scrollHandleY, scrollBarX + 4, scrollHandleY + scrollBarHeight, 0xFF888888);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (maxScroll > 0) {
            // Each wheel notch moves 15 pixels; scrolling up (positive scrollY) lowers the offset
            // toward the top.
            scrollOffset -= scrollY * 15.0;
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }

    /**
     * One parsed warning, holding its message, image name and expiry time in epoch milliseconds.
     */
    private static class WeatherAlert {
        String message;
        String imageName;
        long expireTime;

        WeatherAlert(String message, String imageName, long expireTime) {
            this.message = message;
            this.imageName = imageName;
            this.expireTime = expireTime;
        }
    }
}

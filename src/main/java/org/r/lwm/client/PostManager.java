package org.r.lwm.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Writes automated posts in NotebookScreen's format into lwm_notebooks, where WalkieTalkieScreen
 * lists them as live warnings until they expire.
 */
public final class PostManager {
    /**
     * The life of a radar warning: 20 minutes in milliseconds.
     */
    private static final long WARNING_LIFETIME_MS = 20L * 60000L;

    private PostManager() {
    }

    /**
     * Returns nothing; the player is told in chat whether the save worked, if a player is present.
     */
    public static void savePost(Minecraft mc, String author, String rating, String wind, String reason) {
        File notebookDir = new File(mc.gameDirectory, "lwm_notebooks");
        // The pattern has no colons, so it is a valid file name on every platform.
        String timeStamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
        // Posts saved in the same second (several warnings on one tick) get a counter instead of
        // overwriting each other.
        File saveFile = new File(notebookDir, "Post_" + timeStamp + ".txt");
        for (int i = 1; saveFile.exists(); i++) {
            saveFile = new File(notebookDir, "Post_" + timeStamp + "_" + i + ".txt");
        }
        // A bare number is a speed in mph; "N/A" or an empty field is written as given.
        String windText = wind.matches("\\d+(\\.\\d+)?") ? wind + " mph" : wind;
        // EXPIRES is an absolute epoch time in milliseconds; a post made at t expires at t +
        // 1,200,000.
        String post = "AUTHOR:" + author + "\n"
                + "IMAGE:none\n"
                + "EXPIRES:" + (System.currentTimeMillis() + WARNING_LIFETIME_MS) + "\n"
                + "TEXT:\n"
                + "Rating: " + rating + "\n"
                + "Wind: " + windText + "\n"
                + "Reason: " + reason;
        try {
            // Creates the folder on the first post; an existing folder is left as it is.
            notebookDir.mkdirs();
            Files.writeString(saveFile.toPath(), post);
            // The "20 minutes" here has to match WARNING_LIFETIME_MS.
            tell(mc, "Post sent: " + rating + " by " + author + " (live for 20 minutes)");
        } catch (IOException | RuntimeException e) {
            tell(mc, "Failed to save post: " + e.getMessage());
        }
    }

    private static void tell(Minecraft mc, String message) {
        if (mc.player != null) {
            mc.player.displayClientMessage(Component.literal(message), false);
        }
    }
}

/*
 * Checks warning posts: the tornado rater and the notebook write post files into lwm_notebooks
 * under the game directory, and the walkie-talkie screen lists the live ones. setUp empties that
 * folder and the screenshots folder so file counts start at zero. The tests drive screens by
 * button label, clicks at screen positions and typed text, then read one frame's drawn text or the
 * recorded chat output.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.r.lwm.client.NotebookScreen;
import org.r.lwm.client.PostManager;
import org.r.lwm.client.TornadoRaterScreen;
import org.r.lwm.client.WalkieTalkieScreen;
import standin.StandInGame;

class PostsTest {
    private StandInGame game;
    private File notebooks;
    private File screenshots;

    @BeforeEach
    void setUp() throws Exception {
        game = StandInGame.boot();
        notebooks = new File(game.mc.gameDirectory, "lwm_notebooks");
        screenshots = new File(game.mc.gameDirectory, "screenshots");
        for (File dir : List.of(notebooks, screenshots)) {
            if (dir.exists()) {
                try (Stream<Path> files = Files.walk(dir.toPath())) {
                    // Reverse path order puts children before their parents, since File.delete
                    // leaves a non-empty directory in place.
                    files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        }
    }

    /**
     * Opens the walkie-talkie and returns the text drawn in one frame, which is what the
     * assertions read.
     */
    private List<String> walkieTalkie() {
        game.mc.setScreen(new WalkieTalkieScreen());
        return game.frame().drawnText;
    }

    private void saveRating(String wind, String reason) {
        game.hold(new ItemStack(Lwm.TORNADO_RATER.get()));
        game.useItemInAir();
        assertTrue(game.mc.screen instanceof TornadoRaterScreen);
        // Three presses of Rating cycle it to EF3, the value the tests expect.
        for (int i = 0; i < 3; i++) {
            game.pressButton("Rating");
        }
        // The clicks focus the wind field and then the reason field by position, so moving those
        // fields breaks this helper.
        game.click(213, 90);
        game.type(wind);
        game.click(213, 120);
        game.type(reason);
        game.pressButton("Save & Post Warning");
    }

    @Test
    void raterPostIsListedByWalkieTalkie() throws Exception {
        saveRating("165", "Debarked trees");
        // Saving closes the rater screen.
        assertNull(game.mc.screen);
        String name = game.clientPlayer.getName().getString();
        assertTrue(game.output().contains("[chat] Post sent: EF3 by " + name + " (live for 20 minutes)"), game.output()::toString);
        // Body lines that look like header lines stay body text.
        Files.writeString(new File(notebooks, "Post_body.txt").toPath(), "AUTHOR:Bot\nIMAGE:none\nEXPIRES:"
                + (System.currentTimeMillis() + 540_000) + "\nTEXT:\nHook echo\nIMAGE: see radar loop\nEXPIRES:1300");
        // The hand-written post expires 540,000 ms, nine minutes, from now, so it is live and
        // listed with the rater's post.
        List<String> text = walkieTalkie();
        assertTrue(text.containsAll(List.of("LIVE WARNINGS:", ">> WARNING - EXPIRES IN 20m <<",
                "Rating: EF3", "Wind: 165 mph", "Reason: Debarked trees",
                "Hook echo", "IMAGE: see radar loop", "EXPIRES:1300")), text::toString);
    }

    @Test
    void emptyFieldsStillSaveSameSecondPostsKeptAndWriteFailureIsTold() throws Exception {
        saveRating("", "");
        saveRating("", "");
        // Two saves in the same second must leave two files, not one overwritten.
        assertEquals(2, notebooks.list().length);
        List<String> text = walkieTalkie();
        assertEquals(2, text.stream().filter(">> WARNING - EXPIRES IN 20m <<"::equals).count(), text::toString);
        // Empty fields still print their labels: the wind label keeps its trailing space while the
        // reason label stands bare.
        assertTrue(text.containsAll(List.of("Rating: EF3", "Wind: ", "Reason:")), text::toString);
        for (File post : notebooks.listFiles()) {
            post.delete();
        }
        notebooks.delete();
        // A plain file named lwm_notebooks takes the folder's place, so savePost cannot write and
        // must report the failure in chat instead of throwing.
        Files.writeString(notebooks.toPath(), "not a folder");
        PostManager.savePost(game.mc, "Bot", "EF1", "N/A", "x");
        assertTrue(game.output().stream().anyMatch(l -> l.startsWith("[chat] Failed to save post:")), game.output()::toString);
        // The blocking file is removed so it does not remain for later tests.
        notebooks.delete();
    }

    @Test
    void notebookListsOnlyActiveWarnings() {
        game.mc.setScreen(new NotebookScreen());
        game.click(100, 100);
        game.type("Quiet day");
        game.pressButton("Publish Post");
        assertTrue(game.frame().drawnText.contains("Post Published!"));
        // A post with the default duration is not an active warning (it saves EXPIRES:0, as the
        // screenshot test shows), so the second drawn line reports none.
        assertEquals(List.of("No active weather warnings in the area."), walkieTalkie().subList(1, 2));
        game.mc.setScreen(new NotebookScreen());
        // One press of Duration selects the 15-minute active warning.
        game.pressButton("Duration");
        assertTrue(game.frame().drawnText.contains("Duration: Active Warning: 15 Minutes"));
        game.click(100, 100);
        game.type("Funnel to the west");
        game.pressButton("Publish Post");
        List<String> text = walkieTalkie();
        assertTrue(text.containsAll(List.of(">> WARNING - EXPIRES IN 15m <<", "Funnel to the west")), text::toString);
    }

    @Test
    void notebookPreviewsScreenshotAndNamesItInPost() throws Exception {
        screenshots.mkdirs();
        // One 16 by 9 screenshot gives the preview count 1 of 1.
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", new File(screenshots, "storm.png"));
        game.mc.setScreen(new NotebookScreen());
        List<String> text = game.frame().drawnText;
        assertTrue(text.contains("1 of 1") && !text.contains("No screenshots found."), text::toString);
        game.pressButton("Publish Post");
        game.pressButton("Publish Post");
        assertEquals(2, notebooks.list().length, "two posts in one second keep two files");
        // Either file serves, as both posts start with the same header.
        String post = Files.readString(notebooks.listFiles()[0].toPath());
        assertTrue(post.startsWith("AUTHOR:" + game.mc.getUser().getName() + "\nIMAGE:storm.png\nEXPIRES:0\nTEXT:\n"), post);

        // Closing the notebook releases its preview texture.
        Field preview = NotebookScreen.class.getDeclaredField("currentTextureLocation");
        // The preview's id is a private field, so it is read by reflection; after setScreen(null)
        // the texture manager must no longer hold it.
        preview.setAccessible(true);
        ResourceLocation location = (ResourceLocation) preview.get(game.mc.screen);
        assertNotNull(game.mc.getTextureManager().getTexture(location));
        game.mc.setScreen(null);
        assertNull(game.mc.getTextureManager().getTexture(location));
    }

    @Test
    void broadcastSendsEventWarningToChatOnce() {
        game.mc.setScreen(new NotebookScreen());
        // Event mode with broadcast on sends the PDS text to chat as the player. The toggle then
        // reads OFF, so a second publish sends no warning.
        game.pressButton("Event");
        game.pressButton("Broadcast Event in Chat");
        game.pressButton("Publish Post");
        String name = game.mc.getUser().getName();
        assertTrue(game.output().contains("[chat] <" + name + "> 🚨 PDS TORNADO WARNING: A Particularly Dangerous"
                + " Situation is unfolding! This is a catastrophic, life-threatening tornado event! Take cover"
                + " immediately in an underground shelter or interior room! 🚨"), game.output()::toString);
        assertTrue(game.frame().drawnText.contains("Broadcast Event in Chat: OFF"));
        game.clearOutput();
        game.pressButton("Publish Post");
        assertFalse(game.output().stream().anyMatch(l -> l.contains("WARNING")), game.output()::toString);
    }
}

// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import org.jetbrains.annotations.Nullable;

// The client. The game makes one (new Minecraft()); when the world exists it calls setLevel and sets player
// and gameMode.
public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory = new File(System.getProperty("lwm.gameDir", System.getProperty("user.dir")));
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    // The game keeps one texture manager for its whole run, across worlds.
    private final TextureManager textureManager = instance != null ? instance.textureManager : new TextureManager();
    public final ParticleEngine particleEngine = new ParticleEngine(textureManager);
    private final Window window = new Window(854, 480, 2.0);
    private final User user = new User("Dev");
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    // Stand-in for the game's setLevel(ClientLevel, Reason): the particle engine follows the new level.
    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        particleEngine.setLevel(level);
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public User getUser() {
        return user;
    }

    // Single player: the game pauses while a pausing screen is open.
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    /**
     * A null screen stays null here; the game opens the title screen with no level and the death
     * screen for a dead player.
     */
    public void setScreen(@Nullable Screen guiScreen) {
        Screen old = screen;
        if (old != null && guiScreen != old) {
            old.removed();
        }
        screen = guiScreen;
        if (old != null || guiScreen != null) {
            System.out.println("[screen] " + (guiScreen == null ? "none" : guiScreen.getClass().getSimpleName()));
        }
        if (guiScreen != null) {
            guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}

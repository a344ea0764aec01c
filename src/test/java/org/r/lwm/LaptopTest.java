/*
 * Checks the laptop block: its renderer paints a dynamic texture from the linked radar's
 * reflectivity map, and its hub screen opens each app. Each test boots a fresh game with the radar
 * link cleared and a laptop placed. The rendering test sets the static link directly, ticks so the
 * radar is read, then renders a frame before reading pixels.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.mojang.blaze3d.platform.NativeImage;
import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import java.util.Map;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.r.lwm.client.LaptopScreen;
import org.r.lwm.client.NotebookScreen;
import org.r.lwm.client.ResearchTreeScreen;
import org.r.lwm.client.SpcOutlookScreen;
import org.r.lwm.client.WalkieTalkieScreen;
import standin.StandInGame;

class LaptopTest {
    private static final BlockPos LAPTOP = new BlockPos(2, 64, 2);
    private static final BlockPos RADAR = new BlockPos(2, 64, 8);
    private StandInGame game;

    @BeforeEach
    void boot() {
        // The link lives in static state that survives a boot, so it is reset first to keep tests
        // independent.
        TornadoTrackerEvent.LINKED_RADAR = null;
        LinkCache.clearRadar();
        game = StandInGame.boot();
        game.placeBlock(LAPTOP, Lwm.LAPTOP_BLOCK.get().defaultBlockState());
    }

    @Test
    void rendererFillsTextureFromRadarSnapshot() {
        game.setBlock(RADAR, PMWeather.RADAR.get().defaultBlockState());
        RadarBlockEntity radar = (RadarBlockEntity) game.serverLevel.getBlockEntity(RADAR);
        // 45 dBZ at the gate 10 east of the radar.
        radar.reflectivityMap = Map.of(75 + 65 * 129L, 0.6F);
        // Key 75 + 65 * 129 is gate (10, 0) under key = (x + 65) + (z + 65) * 129; setting the
        // static link points the renderer at this radar without any item being used.
        TornadoTrackerEvent.LINKED_RADAR = RADAR;
        game.tick(20);
        game.frame();
        ResourceLocation id = ResourceLocation.withDefaultNamespace("dynamic/laptop_radar_screen_1");
        // The same image object is read again after later ticks, so these checks need the renderer
        // to update its pixels in place.
        NativeImage screen = ((DynamicTexture) game.mc.getTextureManager().getTexture(id)).getPixels();
        // Gate x = 10 lands in pixel column 74 of row 64, while column 75 keeps the colour of a
        // cell with no echo.
        assertEquals(0xFF00E0FF, screen.getPixelRGBA(74, 64));
        assertEquals(0xFF151515, screen.getPixelRGBA(75, 64));

        // The storm moves 4 gates east; the map keeps its size and the screen follows.
        radar.reflectivityMap = Map.of(79 + 65 * 129L, 0.6F);
        // Gate 79 is x = 14, so the echo moves to column 78 and column 74 goes back to the no-echo
        // colour.
        game.tick(20);
        game.frame();
        assertEquals(0xFF151515, screen.getPixelRGBA(74, 64));
        assertEquals(0xFF00E0FF, screen.getPixelRGBA(78, 64));

        // A world joined with an earlier game time: the screen is painted from its radar at once.
        boot();
        game.setBlock(RADAR, PMWeather.RADAR.get().defaultBlockState());
        ((RadarBlockEntity) game.serverLevel.getBlockEntity(RADAR)).reflectivityMap = Map.of(75 + 65 * 129L, 0.6F);
        TornadoTrackerEvent.LINKED_RADAR = RADAR;
        game.tick(20);
        game.frame();
        assertEquals(0xFF00E0FF, screen.getPixelRGBA(74, 64));
    }

    @Test
    void hubButtonsOpenEachApp() {
        game.useItemOn(LAPTOP, Direction.UP);
        assertInstanceOf(LaptopScreen.class, game.mc.screen);
        game.pressButton("Radar Terminal");
        assertInstanceOf(TornadoTrackerScreen.class, game.mc.screen);
        // Close on the tracker and Back on the outlook return to the hub, since the next button
        // press needs the hub's buttons.
        game.pressButton("Close");
        game.pressButton("SPC Outlook");
        assertInstanceOf(SpcOutlookScreen.class, game.mc.screen);
        game.pressButton("<- Back");
        game.pressButton("Research Tree");
        assertInstanceOf(ResearchTreeScreen.class, game.mc.screen);
        game.pressButton("Close");
        game.pressButton("Notebook");
        assertInstanceOf(NotebookScreen.class, game.mc.screen);
        // The notebook is left by using the laptop again, which reopens the hub.
        game.useItemOn(LAPTOP, Direction.UP);
        game.pressButton("Walkie-Talkie");
        assertInstanceOf(WalkieTalkieScreen.class, game.mc.screen);
    }
}

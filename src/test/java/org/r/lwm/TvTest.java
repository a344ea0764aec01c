/*
 * Tests a 2x2 TV wall driven by the remote: linking a station and then a TV, cycling display
 * modes, painting radar or outlook data onto a per-mode dynamic texture, reporting a TV that has
 * gone, and searching for a radar near the wall. Before each test, static radar and station links
 * are cleared, the wall is built from four TV blocks, a METAR is placed, and a remote goes in
 * hand. Mode and linked station are read from the client block entity at ORIGIN, and textures are
 * looked up under the name dynamic/tv_screen_<mode>_1.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class TvTest {
    // A north-facing 2x2 wall: its bottom-left (origin) is the east-most bottom block.
    private static final BlockPos ORIGIN = new BlockPos(1, 64, 5);
    private static final BlockPos BOTTOM_RIGHT = new BlockPos(0, 64, 5);
    private static final BlockPos TOP_RIGHT = new BlockPos(0, 65, 5);
    private static final BlockPos METAR = new BlockPos(4, 64, 2);
    private static final BlockPos RADAR = new BlockPos(1, 64, 12);
    private StandInGame game;

    @BeforeEach
    void boot() {
        TornadoTrackerEvent.LINKED_RADAR = null;
        TornadoTrackerEvent.LINKED_STATION = null;
        LinkCache.clearRadar();
        LinkCache.clearStation();
        game = StandInGame.boot();
        // The wall is the origin, its west neighbour, and the two blocks above them.
        for (BlockPos pos : List.of(ORIGIN, BOTTOM_RIGHT, ORIGIN.above(), TOP_RIGHT)) {
            game.placeBlock(pos, Lwm.TV_BLOCK.get().defaultBlockState());
        }
        game.placeBlock(METAR, PMWeather.METAR.get().defaultBlockState());
        game.hold(new ItemStack(Lwm.REMOTE.get()));
    }

    private void linkStationThenTv() {
        // Sneak-using the METAR and then any TV block, here the top-right one, links both, and the
        // origin's block entity records the station.
        game.setSneaking(true);
        game.useItemOn(METAR, Direction.UP);
        game.useItemOn(TOP_RIGHT, Direction.NORTH);
        game.setSneaking(false);
    }

    private TvBlockEntity.Mode mode() {
        // Mode is always read from the origin's block entity, whichever wall block was clicked.
        return ((TvBlockEntity) game.clientLevel.getBlockEntity(ORIGIN)).getMode();
    }

    private List<String> screenText() {
        return game.frame().drawnText;
    }

    private NativeImage texture(String mode) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace("dynamic/tv_screen_" + mode + "_1");
        // getPixels returns the texture's in-memory NativeImage, so pixels can be checked
        // directly.
        return ((DynamicTexture) game.mc.getTextureManager().getTexture(id)).getPixels();
    }

    @Test
    void remoteLinkedWallCyclesModesFromRemoteAndAnyBlock() {
        linkStationThenTv();
        assertTrue(game.output().contains("[actionbar] \u00A7aLinked TV & Sent Device Data!"), game.output()::toString);
        assertEquals(METAR, ((TvBlockEntity) game.clientLevel.getBlockEntity(ORIGIN)).getLinkedStation());
        assertEquals(METAR, TornadoTrackerEvent.LINKED_STATION);

        // Air uses and clicks on any wall block step through REFLECTIVITY, VELOCITY and CALENDAR
        // in a cycle.
        game.useItemInAir();
        assertEquals(TvBlockEntity.Mode.VELOCITY, mode());
        assertTrue(game.output().contains("[actionbar] \u00A7eTV Mode changed to: VELOCITY"));
        game.useItemOn(ORIGIN.above(), Direction.NORTH);
        assertEquals(TvBlockEntity.Mode.CALENDAR, mode());
        game.useItemOn(BOTTOM_RIGHT, Direction.NORTH);
        assertEquals(TvBlockEntity.Mode.REFLECTIVITY, mode());

        game.setSneaking(true);
        // A sneaking air use opens RemoteScreen instead. A plain air use while it is open still
        // advances the mode, and the screen shows the change.
        game.useItemInAir();
        assertTrue(game.mc.screen instanceof RemoteScreen);
        assertTrue(screenText().contains("Current Mode: REFLECTIVITY"));
        game.setSneaking(false);
        game.useItemInAir();
        assertTrue(screenText().contains("Current Mode: VELOCITY"));
    }

    @Test
    void originPaintsRadarInRadarModesAndOutlookInCalendar() {
        game.placeBlock(RADAR, PMWeather.RADAR.get().defaultBlockState());
        RadarBlockEntity radar = (RadarBlockEntity) game.serverLevel.getBlockEntity(RADAR);
        Map<Long, Float> ref = new HashMap<>();
        Map<Long, Float> vel = new HashMap<>();
        for (int x = 8; x <= 13; x++) {
            for (int z = -2; z <= 2; z++) {
                // Gates 8 to 13 east, z -2 to 2, reflect at 0.6. Gates up to 10 move at +20 and
                // the rest at -20, which gives an outbound and an inbound side.
                ref.put((x + 65) + (z + 65) * 129L, 0.6F);
                vel.put((x + 65) + (z + 65) * 129L, x <= 10 ? 20F : -20F);
            }
        }
        radar.reflectivityMap = ref;
        radar.velocityMap = vel;
        game.setSneaking(true);
        // The radar is linked first, then the station and the TV.
        game.useItemOn(RADAR, Direction.UP);
        linkStationThenTv();
        game.tick(20);

        game.frame();
        assertTrue(game.bufferSource.drawnText.containsAll(List.of("REFLECTIVITY", "Radar 1, 64, 12")));
        RenderType screen = RenderType.text(ResourceLocation.withDefaultNamespace("dynamic/tv_screen_reflectivity_1"));
        // Only one quad, 4 vertices, uses the screen texture.
        assertEquals(4, game.bufferSource.vertexCount(screen), "one quad, from the origin only");
        // Texel 10, 10 lies outside the data and serves as the background colour.
        int background = texture("reflectivity").getPixelRGBA(10, 10);
        // Texel (74, 64) reads gate 10 east, (76, 64) gate 12 east.
        assertNotEquals(background, texture("reflectivity").getPixelRGBA(74, 64));

        game.useItemOn(ORIGIN, Direction.NORTH);
        game.frame();
        assertTrue(game.bufferSource.drawnText.contains("VELOCITY"));
        int outbound = texture("velocity").getPixelRGBA(74, 64);
        int inbound = texture("velocity").getPixelRGBA(76, 64);
        // NativeImage packs pixels as ABGR, so the low byte is red and the next byte is green.
        assertTrue((outbound & 0xFF) > (outbound >> 8 & 0xFF), "outbound is red");
        assertTrue((inbound >> 8 & 0xFF) > (inbound & 0xFF), "inbound is green");

        // The next click reaches CALENDAR, which shows the station's outlook.
        game.useItemOn(ORIGIN, Direction.NORTH);
        game.frame();
        assertTrue(game.bufferSource.drawnText.containsAll(List.of("5-DAY SPC OUTLOOK", "Station 4, 64, 2",
                "Day 1: MRGL (2/6)", "Day 5: MRGL (2/6)")), game.bufferSource.drawnText::toString);
    }

    @Test
    void remoteSaysWhenItsTvIsGone() {
        game.useItemInAir();
        // Before any link, an air use reports that there is no TV.
        assertTrue(game.output().contains("[actionbar] \u00A7cNo TV linked! Shift-click a TV first."));
        linkStationThenTv();
        // Removing only the origin block is enough to lose the TV, although three wall blocks
        // remain.
        game.setBlock(ORIGIN, Blocks.AIR.defaultBlockState());
        game.useItemInAir();
        assertTrue(game.output().contains("[actionbar] \u00A7cTV not found at linked location. Try re-linking."));
        game.setSneaking(true);
        game.useItemInAir();
        assertTrue(screenText().contains("Status: TV Not Found/Out of Range"));
    }

    @Test
    void sneakClickSearchesRadarWithin16BlocksOfTheOrigin() {
        // With an empty hand, a sneaking click on the wall opens the radar link screen.
        game.hold(ItemStack.EMPTY);
        game.setSneaking(true);
        // This radar at x 18 is 17 blocks from the origin's x 1, outside the 16-block radius. The
        // one placed at x 17 is 16 away and is found.
        game.placeBlock(new BlockPos(18, 64, 5), PMWeather.RADAR.get().defaultBlockState());
        game.useItemOn(BOTTOM_RIGHT, Direction.NORTH);
        assertTrue(screenText().containsAll(List.of("TV Radar Link", "No radar source found", "Search radius: 16 blocks")));
        assertNull(TornadoTrackerEvent.LINKED_RADAR);

        game.pressButton("Close");
        game.placeBlock(new BlockPos(17, 64, 5), PMWeather.RADAR.get().defaultBlockState());
        game.useItemOn(BOTTOM_RIGHT, Direction.NORTH);
        assertTrue(screenText().containsAll(List.of("Radar source assigned", "Radar block: 17, 64, 5")));
        // Assigning the radar sets both the tracker's static link and LinkCache.
        assertEquals(new BlockPos(17, 64, 5), TornadoTrackerEvent.LINKED_RADAR);
        assertEquals(new BlockPos(17, 64, 5), LinkCache.getCachedRadar());
    }
}

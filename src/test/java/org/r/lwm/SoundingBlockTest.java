/*
 * Checks the sounding block's screen: right-clicking the placed block with an empty hand opens
 * SoundingScreen, which draws seven labelled indices and a thermodynamic graph measured by its
 * vertex count. frame records the vertices that BufferUploader draws during one frame, minus those
 * still batched in the game's buffer source, and values keeps only text whose label before the
 * colon is one of LABELS. The second test empties PMWeather's managers to show the graph
 * disappearing while the labels remain.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferUploader;
import dev.protomanly.pmweather.event.GameBusEvents;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class SoundingBlockTest {
    private static final List<String> LABELS = List.of("CAPE", "CIN", "SRH", "LCL", "EL", "STP", "VTP");
    private static final BlockPos POS = new BlockPos(2, 64, 1);
    private int thermoVertices;

    private GuiGraphics frame(StandInGame game) {
        int before = BufferUploader.drawnVertices();
        GuiGraphics frame = game.frame();
        // Vertices uploaded directly, net of those held in bufferSource, are counted as the
        // graph's. The field is overwritten on every call to frame.
        thermoVertices = BufferUploader.drawnVertices() - before - game.bufferSource.vertexCount();
        return frame;
    }

    private List<String> values(StandInGame game) {
        return frame(game).drawnText.stream().filter(t -> LABELS.contains(t.split(":")[0])).toList();
    }

    private SoundingScreen open(StandInGame game) {
        game.placeBlock(POS, Lwm.SOUNDING_BLOCK.get().defaultBlockState());
        game.hold(ItemStack.EMPTY);
        game.useItemOn(POS, Direction.UP);
        return assertInstanceOf(SoundingScreen.class, game.mc.screen);
    }

    @Test
    void rightClickShowsTheBlocksSoundingThenLiveAndPreviousValues() {
        StandInGame game = StandInGame.boot();
        SoundingScreen screen = open(game);
        assertTrue(game.output().contains("[screen] SoundingScreen"));
        List<String> live = values(game);
        assertEquals(List.of("CAPE: 1500 J/kg", "CIN: -50 J/kg", "SRH: 200 m2/s2", "LCL: 1000 m", "EL: 10000 m", "STP: 2.0",
                "VTP: 1.0"), live);
        // Number of levels in the sounding that PmWeatherCompat returns for the block centre;
        // orElseThrow fails the test if there is none.
        int levels = PmWeatherCompat.sounding(game.clientLevel, Vec3.atCenterOf(POS), 0).orElseThrow().data.size();
        // 10 isobars, then temperature and dewpoint segments between the sounding's levels, then the parcel's
        assertTrue(thermoVertices >= 20 + 4 * (levels - 1) && thermoVertices <= 20 + 6 * (levels - 1), "" + thermoVertices);

        game.tick(40);
        // After 40 ticks the live values must have moved on.
        assertNotEquals(live, values(game));
        // Clicks 60 right and 189 down from the top-left of a 256 by 200 panel centred on screen.
        // That brings back the earlier values, labelled DATA (-2s).
        game.click((screen.width - 256) / 2 + 60, (screen.height - 200) / 2 + 189);
        assertEquals(live, values(game));
        assertTrue(frame(game).drawnText.contains("DATA (-2s)"));
    }

    @Test
    void withoutWeatherDataTheThermoGraphStaysEmpty() {
        StandInGame game = StandInGame.boot();
        // With no managers there is no weather to sample, yet all seven labels still draw.
        GameBusEvents.MANAGERS.clear();
        open(game);
        assertEquals(7, values(game).size());
        assertEquals(0, thermoVertices);
    }
}

/*
 * Checks the wind probe block. A right click opens a status screen listing speed, direction,
 * signal source and comparator output, and the block's comparator signal follows the speed. The
 * speed comes from a PMWeather anemometer in range, else the dimension's wind field, else the
 * static TornadoTrackerEvent.currentWindSpeed. placeProbe clears those static fields before each
 * fresh game, since they would otherwise carry over between tests.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.WeatherHandler;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class WindProbeTest {
    private static final BlockPos PROBE = new BlockPos(4, 64, 4);
    private StandInGame game;

    @BeforeEach
    void placeProbe() {
        TornadoTrackerEvent.LINKED_STATION = null;
        TornadoTrackerEvent.currentWindSpeed = 0.0F;
        game = StandInGame.boot();
        game.hold(ItemStack.EMPTY);
        game.placeBlock(PROBE, Lwm.WIND_PROBE_BLOCK.get().defaultBlockState());
    }

    /**
     * Right-clicks the probe's top face, then renders one frame. The returned text is what that
     * frame drew, which includes the screen the click opened.
     */
    private List<String> readout() {
        game.useItemOn(PROBE, Direction.UP);
        return game.frame().drawnText;
    }

    private int comparator() {
        BlockState state = game.serverLevel.getBlockState(PROBE);
        return state.getAnalogOutputSignal(game.serverLevel, PROBE);
    }

    @Test
    void rightClickShowsWindReadoutAndRendererDraws() {
        List<String> text = readout();

        assertTrue(game.output().contains("[screen] BlockStatusScreen"));
        assertTrue(text.containsAll(List.of("Intercept Probe", "Sustained wind: 19 mph E",
                "Signal source: PMWeather wind field (no anemometer nearby)", "Comparator output: 2")), text.toString());
        assertEquals(2, comparator());
        // Closing the screen lets the next frame draw the world, so the probe renderer's output
        // can be counted: exactly 16 × 24 = 384 vertices in the white concrete cutout type.
        game.mc.setScreen(null);
        game.frame();
        RenderType solid = RenderType.entityCutoutNoCull(ResourceLocation.withDefaultNamespace("textures/block/white_concrete.png"));
        assertEquals(16 * 24, game.bufferSource.vertexCount(solid));
    }

    @Test
    void windSourcesAnemometerInRangeThenFieldThenCachedStation() {
        // An anemometer 30 blocks east is ignored, but one 20 blocks east, at 24, 64, 4, is used.
        // So along this axis the reach is at least 20 and under 30.
        game.setBlock(PROBE.offset(30, 0, 0), PMWeather.ANEMOMETER.get().defaultBlockState());
        game.tick(40);
        assertTrue(readout().contains("Signal source: PMWeather wind field (no anemometer nearby)"));

        game.setBlock(PROBE.offset(20, 0, 0), PMWeather.ANEMOMETER.get().defaultBlockState());
        game.tick(40);
        assertTrue(readout().containsAll(List.of("Sustained wind: 19 mph E", "Signal source: PMWeather anemometer at 24, 64, 4")));

        // The anemometer 20 blocks away is still in place, yet with no handler the source falls to
        // the cached value. A cached 10 reads as 22 mph with no direction.
        GameBusEvents.MANAGERS.remove(game.serverLevel.dimension());
        game.tick(40);
        TornadoTrackerEvent.currentWindSpeed = 10.0F;
        assertTrue(readout().containsAll(List.of("Sustained wind: 22 mph variable", "Signal source: cached PMWeather station wind")));
    }

    @Test
    void comparatorRoundsSpeedOverEightAndClampsAtFifteen() {
        // The signal is mph divided by 8, rounded and clamped to 15. No handler and a cached 0
        // give 0. 19 mph gives 2.375, so 2. A cached 10 reads 22 mph, and 2.75 rounds to 3. 60,
        // six times that, is far past 120 mph and so stays at 15.
        GameBusEvents.MANAGERS.remove(game.serverLevel.dimension());
        assertEquals(0, comparator());
        TornadoTrackerEvent.currentWindSpeed = 10.0F;
        assertEquals(3, comparator());
        TornadoTrackerEvent.currentWindSpeed = 60.0F;
        assertEquals(15, comparator());
    }

    @Test
    void directionNamesFollowTheWindVector() {
        WeatherHandler weather = GameBusEvents.MANAGERS.get(game.serverLevel.dimension());
        String[] names = new String[5];
        // Names follow where the vector points, with +x east and +z south: (1,0,1) is SE and
        // (1,0,-1) is NE. A zero vector has no direction and reads variable.
        Vec3[] winds = {new Vec3(1, 0, 1), new Vec3(0, 0, -1), new Vec3(-1, 0, 0), new Vec3(1, 0, -1), Vec3.ZERO};
        for (int i = 0; i < winds.length; i++) {
            weather.wind = winds[i];
            names[i] = WindProbeBlock.sampleWind(game.serverLevel, PROBE).direction();
        }
        assertEquals(List.of("SE", "N", "W", "NE", "variable"), List.of(names));
    }
}

package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import java.util.List;
import java.util.Map;
import journeymap.client.ui.fullscreen.Fullscreen;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class JourneyMapOverlayTest {
    private StandInGame game;

    @BeforeEach
    void boot() {
        game = StandInGame.boot();
        // The linked radar and the cached link are static and outlive a test; both are cleared so
        // the overlay starts unlinked.
        TornadoTrackerEvent.LINKED_RADAR = null;
        LinkCache.clearRadar();
    }

    // The radar map key of gate (x, z) at PMWeather's resolution 64.
    private static long gate(int x, int z) {
        // Rows are 129 wide and offset by 65, so keys are never negative: gate(0, 0) = 65 + 65 *
        // 129 = 8450, and gate(64, 0) = 8514.
        return (x + 65) + (z + 65) * 129L;
    }

    @Test
    void fullscreenMapGetsRadarButtonsAndDrawsTheCachedMap() {
        game.mc.setScreen(new Fullscreen());
        // Each child is cast to AbstractWidget, so a child of another type ends the test with a
        // ClassCastException rather than a failed assertion.
        List<String> labels = game.mc.screen.children().stream()
                .map(child -> ((AbstractWidget) child).getMessage().getString()).toList();
        assertTrue(labels.containsAll(List.of("Radar", "Swap Mode")), labels.toString());
        assertTrue(game.pressButton("Radar"));
        assertTrue(game.frame().drawnText.contains("Radar: NOT LINKED"));

        BlockPos radarPos = new BlockPos(3, 64, 3);
        game.placeBlock(radarPos, PMWeather.RADAR.get().defaultBlockState());
        RadarBlockEntity radar = (RadarBlockEntity) game.serverLevel.getBlockEntity(radarPos);
        // Four echoes, one on the grid's top edge (x = 64); a 0.01 one is below 5 dBZ. A velocity
        // of 2 lies in the transparent band.
        radar.reflectivityMap = Map.of(gate(0, 0), 0.6F, gate(1, 0), 0.6F, gate(0, 1), 0.8F, gate(2, 2), 0.01F, gate(64, 0), 0.9F);
        radar.velocityMap = Map.of(gate(0, 0), -30.0F, gate(1, 0), 30.0F, gate(0, 1), 2.0F, gate(64, 0), -30.0F);
        game.hold(new ItemStack(Lwm.MOBILE_RADAR.get()));
        game.useItemOn(radarPos, Direction.UP);
        game.tick(30);
        // Four of the five gates count: the 0.01 echo is dropped and the edge gate at x = 64 is
        // kept.
        assertTrue(game.frame().drawnText.contains("Radar: ACTIVE [REFLECTIVITY] | Points: 4"), game.frame().drawnText.toString());
        assertTrue(game.pressButton("Swap Mode"));
        // Three count: the 2.0 gate is transparent, which leaves the two 30 mph gates and the edge
        // gate.
        assertTrue(game.frame().drawnText.contains("Radar: ACTIVE [VELOCITY] | Points: 3"), game.frame().drawnText.toString());

        // A new scan of the same size: the weak echo grows, and the overlay follows it.
        assertTrue(game.pressButton("Swap Mode"));
        radar.reflectivityMap = Map.of(gate(0, 0), 0.6F, gate(1, 0), 0.6F, gate(0, 1), 0.8F, gate(2, 2), 0.6F, gate(64, 0), 0.9F);
        game.tick(30);
        assertTrue(game.frame().drawnText.contains("Radar: ACTIVE [REFLECTIVITY] | Points: 5"), game.frame().drawnText.toString());

        // A scan of weak echoes only colours no cell: the overlay draws none and reports no error.
        radar.reflectivityMap = Map.of(gate(2, 2), 0.01F);
        game.tick(30);
        assertTrue(game.frame().drawnText.contains("Radar: ACTIVE [REFLECTIVITY] | Points: 0"), game.frame().drawnText.toString());
    }
}

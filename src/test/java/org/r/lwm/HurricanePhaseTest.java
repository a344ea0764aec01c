/*
 * Tests how the nearest cyclone is classified and shown. It covers a hurricane phase block's label
 * after its 40-tick update, the wind bounds between each class, and the wind a calm cyclone gets
 * from its stage or motion. Storms are added directly to the overworld WeatherHandler's list, so
 * each case clears the list first.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.storms.StormTypes;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class HurricanePhaseTest {
    /**
     * Builds a cyclone-type storm on the x axis at y 64 with the given stage and cyclone wind, and
     * registers it with the handler.
     */
    private static Storm cyclone(WeatherHandler weather, double x, int stage, float mph) {
        Storm storm = new Storm(weather, weather.getWorld(), 1.0F);
        storm.stormType = StormTypes.CYCLONE;
        storm.position = new Vec3(x, 64, 0);
        storm.stage = stage;
        storm.cycloneWindspeed = mph;
        weather.getStorms().add(storm);
        return storm;
    }

    @Test
    void monitorLabelShowsNearestCycloneCategoryAfter40Ticks() {
        StandInGame game = StandInGame.boot();
        WeatherHandler weather = GameBusEvents.MANAGERS.get(Level.OVERWORLD);
        // Placed 300 blocks out at 120 mph, which the class table below puts in Category 3.
        Storm storm = cyclone(weather, 300, 2, 120);
        game.placeBlock(new BlockPos(3, 64, 3), Lwm.HURRICANE_PHASE_BLOCK.get().defaultBlockState());
        game.tick(40);
        // A frame must be drawn before the label text can be read from the buffer source.
        game.frame();
        assertTrue(game.bufferSource.drawnText.containsAll(List.of("Category 3 Hurricane", "120 mph")),
                game.bufferSource.drawnText.toString());

        // A dead storm drops out of the search, so after the next update the label reads no signal
        // and 0 mph.
        storm.dead = true;
        game.tick(40);
        game.frame();
        assertTrue(game.bufferSource.drawnText.containsAll(List.of("No Cyclone Signal", "0 mph")),
                game.bufferSource.drawnText.toString());
    }

    @Test
    void classesBoundsAndStageFloors() {
        StandInGame game = StandInGame.boot();
        WeatherHandler weather = GameBusEvents.MANAGERS.get(Level.OVERWORLD);
        // Winds on both sides of each class boundary. For example, 73.9 is a tropical storm and 74
        // is Category 1.
        float[] winds = {38.9F, 39, 73.9F, 74, 95.9F, 96, 111, 129.9F, 130, 156.9F, 157};
        String[] classes = {"Tropical Depression", "Tropical Storm", "Tropical Storm", "Category 1 Hurricane",
                "Category 1 Hurricane", "Category 2 Hurricane", "Category 3 Hurricane", "Category 3 Hurricane",
                "Category 4 Hurricane", "Category 4 Hurricane", "Category 5 Hurricane"};
        for (int i = 0; i < winds.length; i++) {
            weather.getStorms().clear();
            cyclone(weather, 50, 0, winds[i]);
            assertEquals(classes[i], HurricanePhaseUtil.nearestCyclone(game.serverLevel, BlockPos.ZERO).phase(), "" + winds[i]);
        }

        weather.getStorms().clear();
        // With no storms at all, the result is inactive.
        assertFalse(HurricanePhaseUtil.nearestCyclone(game.serverLevel, BlockPos.ZERO).active());
        // A storm left at its default type at 200 mph and a stage-4 cyclone at x 900 are both
        // passed over for the stage-3 cyclone at x 400.
        Storm supercell = new Storm(weather, game.serverLevel, 1.0F);
        supercell.windspeed = 200;
        weather.getStorms().add(supercell);
        cyclone(weather, 900, 4, 0);
        Storm near = cyclone(weather, 400, 3, 0);
        // A calm cyclone takes its stage floor (20 + 18 per stage), or its motion x20 when that is more
        HurricanePhaseUtil.HurricanePhaseInfo info = HurricanePhaseUtil.nearestCyclone(game.serverLevel, BlockPos.ZERO);
        // The stage-3 floor is 20 + 18 × 3 = 74 mph, which is Category 1.
        assertEquals("Category 1 Hurricane 74.0 3 " + near.ID, info.phase() + " " + info.windMph() + " " + info.stage() + " " + info.stormId());
        // A velocity of (3, 0, 4) has speed 5, and 5 × 20 = 100 is above the 74 floor, so the
        // result is 100 mph and Category 2.
        near.velocity = new Vec3(3, 0, 4);
        info = HurricanePhaseUtil.nearestCyclone(game.serverLevel, BlockPos.ZERO);
        assertEquals("Category 2 Hurricane 100.0", info.phase() + " " + info.windMph());
    }
}

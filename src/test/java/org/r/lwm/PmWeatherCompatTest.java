/*
 * Checks PmWeatherCompat's fallbacks: null arguments, a level with its weather manager removed,
 * and a storm with a null position give empty, zero or calm results. It also checks that
 * maxSoundingRisk scans a time window with an exclusive end and a step of at least one tick.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class PmWeatherCompatTest {
    private static final BlockPos POS = new BlockPos(2, 64, 2);
    /**
     * Field initializers run per test instance, and JUnit makes a new instance per test method by
     * default, so each test gets its own booted game and may change its weather managers.
     */
    private final StandInGame game = StandInGame.boot();
    private final Level level = game.serverLevel;

    @Test
    void missingLevelPositionDataOrChunkGiveEmptyDefaults() {
        assertFalse(PmWeatherCompat.hasWeatherData(null));
        assertEquals(List.of(), PmWeatherCompat.storms(null));
        assertEquals(Vec3.ZERO, PmWeatherCompat.wind(null, level));
        assertEquals(Vec3.ZERO, PmWeatherCompat.wind(POS, null));
        assertTrue(PmWeatherCompat.sampleSurface(level, null, 0).isEmpty());
        assertTrue(PmWeatherCompat.sounding(null, POS.getCenter(), 0).isEmpty());
        assertTrue(PmWeatherCompat.soilMoisture(null, POS).isEmpty());
        assertFalse(PmWeatherCompat.isCyclone(null) || PmWeatherCompat.isSquall(null) || PmWeatherCompat.hasPosition(null));
        assertTrue(PmWeatherCompat.soilMoisture(level, POS).isPresent());
        // The nearby position has soil moisture while (5000, 5000) gives none, the chunk case of
        // the test name.
        assertTrue(PmWeatherCompat.soilMoisture(level, new BlockPos(5000, 64, 5000)).isEmpty());

        // Removing this dimension's manager is what makes hasWeatherData false; every call after
        // it must fall back instead of failing.
        GameBusEvents.MANAGERS.remove(level.dimension());
        assertFalse(PmWeatherCompat.hasWeatherData(level));
        assertEquals(List.of(), PmWeatherCompat.storms(level));
        assertTrue(PmWeatherCompat.sampleSurface(level, POS, 0).isEmpty());
        assertEquals(0.0F, PmWeatherCompat.soundingRisk(level, POS.getCenter(), 0));
        assertEquals(0.0F, PmWeatherCompat.maxSoundingRisk(level, POS.getCenter(), 0, 400, 200));
    }

    @Test
    void failingWeatherLibraryGivesCalmAndNoRisk() {
        WeatherHandler weather = GameBusEvents.MANAGERS.get(level.dimension());
        Storm broken = new Storm(weather, level, null);
        broken.position = null;
        // The broken storm goes into the handler's own list so wind and risk lookups that walk the
        // storms reach it.
        weather.getStorms().add(broken);

        assertEquals(Vec3.ZERO, PmWeatherCompat.wind(POS, level));
        assertEquals(0.0F, PmWeatherCompat.soundingRisk(level, POS.getCenter(), 0));
        assertEquals(0.0F, PmWeatherCompat.maxSoundingRisk(level, POS.getCenter(), 0, 400, 200));
        assertFalse(PmWeatherCompat.hasPosition(broken));
        assertTrue(PmWeatherCompat.sampleSurface(level, POS, 0).isPresent());
    }

    @Test
    void maxSoundingRiskScansForwardWithAtLeastOneTickSteps() {
        WeatherHandler weather = GameBusEvents.MANAGERS.get(level.dimension());
        // A lapse rate of 8 is set so the sounding yields a positive risk at time 0 or 12000.
        weather.lapseRate = 8.0F;
        Vec3 at = POS.getCenter();
        float peak = Math.max(PmWeatherCompat.soundingRisk(level, at, 0), PmWeatherCompat.soundingRisk(level, at, 12000));

        assertTrue(peak > 0.0F);
        // A start equal to the end samples nothing. 0 to 12001 in steps of 12000 samples times 0
        // and 12000 and gives their max. A step of 0 is raised to one tick, so 0 to 1 samples only
        // time 0.
        assertEquals(0.0F, PmWeatherCompat.maxSoundingRisk(level, at, 12000, 12000, 1));
        assertEquals(peak, PmWeatherCompat.maxSoundingRisk(level, at, 0, 12001, 12000));
        assertEquals(PmWeatherCompat.soundingRisk(level, at, 0), PmWeatherCompat.maxSoundingRisk(level, at, 0, 1, 0));
    }
}

/*
 * Wraps calls into the imported weather API so callers get neutral results instead of exceptions
 * or nulls: empty Optionals, Vec3.ZERO, a risk of zero or an empty list. Each per-dimension lookup
 * goes through weatherHandler, which reads GameBusEvents.MANAGERS by the level's dimension. The
 * Fahrenheit and risk-label helpers fall back to local formulas when the library call throws, and
 * the risk helper also falls back when the library returns no text.
 */
package org.r.lwm;

import dev.protomanly.pmweather.data.DataAttachments;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.util.Util;
import dev.protomanly.pmweather.weather.Sounding;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.WindEngine;
import dev.protomanly.pmweather.weather.storms.StormTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.Vec3;

public final class PmWeatherCompat {
    /**
     * The lower bound on the forecast step, so the sampling loop always moves forward.
     */
    private static final int SOUNDING_STEP_MIN = 1;
    /**
     * Converts metres per second to miles per hour; for example, 10 becomes about 22.37 mph.
     */
    private static final double WIND_TO_MPH = 2.23694;

    private PmWeatherCompat() {
    }

    public static Optional<WeatherHandler> weatherHandler(Level level) {
        if (level == null) {
            return Optional.empty();
        }
        try {
            // A dimension with no manager, or a lookup that throws, both give an empty result.
            return Optional.ofNullable(GameBusEvents.MANAGERS.get(level.dimension()));
        } catch (RuntimeException ignored) {
            return Optional.empty();
        }
    }

    public static boolean hasWeatherData(Level level) {
        return weatherHandler(level).isPresent();
    }

    public static List<Storm> storms(Level level) {
        // With no handler, callers get an empty list instead of null.
        return weatherHandler(level).map(PmWeatherCompat::safeStormList).orElseGet(List::of);
    }

    public static Vec3 wind(BlockPos pos, Level level) {
        if (pos == null || level == null) {
            return Vec3.ZERO;
        }
        try {
            Vec3 wind = WindEngine.getWind(pos, level);
            // A null wind from the engine is treated the same as no wind.
            return wind == null ? Vec3.ZERO : wind;
        } catch (RuntimeException ignored) {
            return Vec3.ZERO;
        }
    }

    public static double windMph(BlockPos pos, Level level) {
        // Speed is the length of the wind vector, so the vertical part counts too.
        return wind(pos, level).length() * WIND_TO_MPH;
    }

    public static Optional<ThermodynamicEngine.AtmosphericDataPoint> sampleSurface(Level level, BlockPos pos, int forecastTicks) {
        if (pos == null) {
            return Optional.empty();
        }
        return samplePoint(level, pos.getCenter(), forecastTicks);
    }

    public static Optional<ThermodynamicEngine.AtmosphericDataPoint> samplePoint(Level level, Vec3 pos, int forecastTicks) {
        if (level == null || pos == null) {
            return Optional.empty();
        }
        Optional<WeatherHandler> handler = weatherHandler(level);
        if (handler.isEmpty()) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(ThermodynamicEngine.samplePoint(handler.get(), pos, level, null, forecastTicks));
        } catch (RuntimeException ignored) {
            return Optional.empty();
        }
    }

    public static Optional<Sounding> sounding(Level level, Vec3 pos, int forecastTicks) {
        if (level == null || pos == null) {
            return Optional.empty();
        }
        Optional<WeatherHandler> handler = weatherHandler(level);
        if (handler.isEmpty()) {
            return Optional.empty();
        }
        try {
            // Any failure while building the sounding comes back as an empty result.
            return Optional.of(new Sounding(handler.get(), pos, level, 250, 16000, forecastTicks));
        } catch (RuntimeException ignored) {
            return Optional.empty();
        }
    }

    public static float soundingRisk(Level level, Vec3 pos, int forecastTicks) {
        // A failure while computing risk counts as zero risk rather than escaping the lambda.
        return sounding(level, pos, forecastTicks).map(sounding -> {
            try {
                return sounding.getRisk(forecastTicks);
            } catch (RuntimeException ignored) {
                return 0.0f;
            }
        }).orElse(0.0f);
    }

    public static float maxSoundingRisk(Level level, Vec3 pos, int startTicks, int endTicks, int stepTicks) {
        // An empty or reversed tick range returns 0 without sampling.
        if (level == null || pos == null || startTicks >= endTicks) {
            return 0.0f;
        }
        Optional<WeatherHandler> handler = weatherHandler(level);
        if (handler.isEmpty()) {
            return 0.0f;
        }
        // A step of 0 or less is raised to 1; start 0, end 100 and step 20 samples ticks 0, 20,
        // 40, 60 and 80, since the end is exclusive.
        int safeStep = Math.max(SOUNDING_STEP_MIN, stepTicks);
        float maxRisk = 0.0f;
        for (int ticks = startTicks; ticks < endTicks; ticks += safeStep) {
            // A failed sample is skipped while the others still count; if every sample fails, the
            // result is 0.
            try {
                Sounding sounding = new Sounding(handler.get(), pos, level, 250, 16000, ticks);
                maxRisk = Math.max(maxRisk, sounding.getRisk(ticks));
            } catch (RuntimeException ignored) {
            }
        }
        return maxRisk;
    }

    public static Optional<Float> soilMoisture(Level level, BlockPos pos) {
        if (level == null || pos == null) {
            return Optional.empty();
        }
        try {
            ChunkAccess chunkAccess = level.getChunk(pos);
            // Checks hasData first, so a chunk without the moisture attachment gives an empty
            // result.
            if (chunkAccess.hasData(DataAttachments.MOISTURE)) {
                return Optional.of(chunkAccess.getData(DataAttachments.MOISTURE));
            }
        } catch (RuntimeException ignored) {
        }
        return Optional.empty();
    }

    public static float celsiusToFahrenheit(float celsius) {
        try {
            return Util.celsiusToFahrenheit(celsius);
        } catch (RuntimeException ignored) {
            // The same conversion done locally; for example, 30 °C becomes 86 °F.
            return celsius * 9.0f / 5.0f + 32.0f;
        }
    }

    public static String riskToString(float risk) {
        try {
            String riskText = Util.riskToString(risk);
            // Null or blank text from the library falls through to the local thresholds.
            if (riskText != null && !riskText.isBlank()) {
                return riskText;
            }
        } catch (RuntimeException ignored) {
        }
        // Each threshold is inclusive, so 3.0 gives SLGT, and 0 or a negative risk gives NONE.
        if (risk >= 5.5f) {
            return "HIGH";
        }
        if (risk >= 4.5f) {
            return "MDT";
        }
        if (risk >= 3.5f) {
            return "ENH";
        }
        if (risk >= 2.5f) {
            return "SLGT";
        }
        if (risk >= 1.5f) {
            return "MRGL";
        }
        if (risk > 0.0f) {
            return "TSTM";
        }
        return "NONE";
    }

    public static boolean isCyclone(Storm storm) {
        if (storm == null) {
            return false;
        }
        try {
            return storm.is(StormTypes.CYCLONE);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    public static boolean isSquall(Storm storm) {
        if (storm == null) {
            return false;
        }
        try {
            return storm.is(StormTypes.SQUALL);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * HurricanePhaseUtil calls this before measuring distance to storm.position.
     */
    public static boolean hasPosition(Storm storm) {
        return storm != null && storm.position != null;
    }

    private static List<Storm> safeStormList(WeatherHandler handler) {
        try {
            List<Storm> storms = handler.getStorms();
            // Callers receive a separate ArrayList, so later changes to the handler's list do not
            // affect their iteration; an empty or null list comes back as an immutable List.of().
            return storms == null || storms.isEmpty() ? List.of() : new ArrayList<>(storms);
        } catch (RuntimeException ignored) {
            return List.of();
        }
    }
}

/*
 * Picks the closest positioned cyclone to a block and sums it up as a record of a phase label,
 * wind speed in mph, distance, stage and storm ID. The storm list comes from PmWeatherCompat,
 * which screens out missing or failing weather data, and the label comes from fixed mph
 * thresholds.
 */
package org.r.lwm;

import dev.protomanly.pmweather.weather.Storm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class HurricanePhaseUtil {
    private HurricanePhaseUtil() {
    }

    /**
     * A linear scan keeps the strictly nearer storm, so when two storms are the same distance
     * away, the first one in the list wins.
     */
    public static HurricanePhaseInfo nearestCyclone(Level level, BlockPos pos) {
        Storm nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (Storm storm : PmWeatherCompat.storms(level)) {
            if (!PmWeatherCompat.hasPosition(storm) || !PmWeatherCompat.isCyclone(storm)) {
                continue;
            }
            double dist = storm.position.distanceTo(pos.getCenter());
            if (dist < nearestDist) {
                nearest = storm;
                nearestDist = dist;
            }
        }
        if (nearest == null) {
            return HurricanePhaseInfo.none();
        }
        // Takes the largest of the storm's three wind fields.
        float windMph = Math.max(nearest.windspeed, Math.max(nearest.cycloneWindspeed, nearest.smoothWindspeed));
        // Used only when all three wind fields are under 1 mph; the velocity length times 20
        // stands in as the wind speed.
        if (windMph < 1.0f && nearest.velocity != null) {
            windMph = (float) (nearest.velocity.length() * 20.0);
        }
        // Sets a floor on wind from the stage: stage 0 gives at least 20 mph, and stage 2 gives 56
        // mph, which classify turns into "Tropical Storm".
        windMph = Math.max(windMph, 20.0f + nearest.stage * 18.0f);
        return new HurricanePhaseInfo(classify(windMph), windMph, (float) nearestDist, nearest.stage, nearest.ID);
    }

    /**
     * Each bound is exclusive, so exactly 74 mph is a Category 1 Hurricane and 157 or more is
     * Category 5.
     */
    private static String classify(float windMph) {
        if (windMph < 39.0f) {
            return "Tropical Depression";
        }
        if (windMph < 74.0f) {
            return "Tropical Storm";
        }
        if (windMph < 96.0f) {
            return "Category 1 Hurricane";
        }
        if (windMph < 111.0f) {
            return "Category 2 Hurricane";
        }
        if (windMph < 130.0f) {
            return "Category 3 Hurricane";
        }
        if (windMph < 157.0f) {
            return "Category 4 Hurricane";
        }
        return "Category 5 Hurricane";
    }

    public record HurricanePhaseInfo(String phase, float windMph, float distance, int stage, long stormId) {
        /**
         * The ID of -1 makes active() return false, which separates this placeholder from a real
         * storm.
         */
        public static HurricanePhaseInfo none() {
            return new HurricanePhaseInfo("No Cyclone Signal", 0.0f, 0.0f, 0, -1L);
        }

        public boolean active() {
            return stormId >= 0L;
        }
    }
}

// Stand-in for PMWeather.
package dev.protomanly.pmweather.weather;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WeatherHandler {
    private final Level level;
    private final List<Storm> storms = new ArrayList<>();
    // The atmosphere a run sets: surface values in degrees C, lapse in C per km, wind in m/s.
    public float surfaceTemperature = 27.0F;
    public float surfaceDewpoint = 19.0F;
    public float lapseRate = 7.0F;
    public Vec3 wind = new Vec3(8.0, 0.0, 3.0);
    public float windShear = 2.5F;
    public float soilMoisture = 0.35F;

    public WeatherHandler(Level level) {
        this.level = level;
    }

    public Level getWorld() {
        return level;
    }

    public List<Storm> getStorms() {
        return storms;
    }

    public void tick() {
        storms.removeIf(storm -> storm.dead);
        for (Storm storm : storms) {
            storm.tick();
        }
    }
}

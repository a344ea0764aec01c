// Stand-in for PMWeather.
package dev.protomanly.pmweather.weather;

import dev.protomanly.pmweather.weather.storms.StormType;
import dev.protomanly.pmweather.weather.storms.StormTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class Storm {
    public static long LastUsedStormID = 0L;
    public long ID;
    public WeatherHandler weatherHandler;
    public Level level;
    public Vec3 position = Vec3.ZERO;
    public Vec3 velocity = Vec3.ZERO;
    public StormType stormType = StormTypes.SUPERCELL;
    public int stage;
    public int windspeed;
    public float cycloneWindspeed = 0.0F;
    public float smoothWindspeed = 0.0F;
    public float width = 15.0F;
    public float rainIntensity = 1.0F;
    public boolean dead = false;

    public Storm(WeatherHandler weatherHandler, Level level, @Nullable Float risk) {
        this.weatherHandler = weatherHandler;
        this.level = level;
        this.ID = LastUsedStormID++;
    }

    public boolean is(StormType type) {
        return stormType == type;
    }

    public void tick() {
        // Velocity is in blocks per second; the wind speed eases toward its target.
        position = position.add(velocity.scale(0.05));
        smoothWindspeed += (windspeed - smoothWindspeed) * 0.05F;
    }
}

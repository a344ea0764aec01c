// Stand-in for PMWeather.
package dev.protomanly.pmweather.weather;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.storms.StormTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WindEngine {
    public static Vec3 getWind(BlockPos pos, Level level) {
        WeatherHandler handler = GameBusEvents.MANAGERS.get(level.dimension());
        return handler == null ? Vec3.ZERO : getWind(handler, pos.getCenter());
    }

    public static Vec3 getWind(WeatherHandler handler, Vec3 pos) {
        // The handler's wind strengthens by windShear m/s and veers 10 degrees per km above sea level.
        double km = Math.max(0.0, pos.y - 63.0) / 1000.0;
        double angle = Math.toRadians(10.0 * km);
        double speed = handler.wind.length();
        double scale = speed < 1.0E-6 ? 0.0 : (speed + handler.windShear * km) / speed;
        double wx = (handler.wind.x * Math.cos(angle) - handler.wind.z * Math.sin(angle)) * scale;
        double wz = (handler.wind.x * Math.sin(angle) + handler.wind.z * Math.cos(angle)) * scale;
        for (Storm storm : handler.getStorms()) {
            double dx = pos.x - storm.position.x;
            double dz = pos.z - storm.position.z;
            double r = Math.sqrt(dx * dx + dz * dz);
            double peak = Math.max(storm.windspeed, storm.cycloneWindspeed) / 2.23694;
            double core = Math.max(8.0, storm.width / 2.0);
            if (peak <= 0.0 || r > core * 12.0) {
                continue;
            }
            if (storm.is(StormTypes.SQUALL)) {
                // A squall pushes a straight-line gust along its motion, fading out past its width.
                Vec3 dir = storm.velocity.lengthSqr() > 1.0E-6 ? storm.velocity.normalize() : new Vec3(1.0, 0.0, 0.0);
                double gust = peak * Math.max(0.0, 1.0 - r / (core * 2.0));
                wx += dir.x * gust;
                wz += dir.z * gust;
            } else if (r > 1.0E-6) {
                // Rankine vortex: rising inside the core, falling as 1/r outside it.
                double v = peak * (r <= core ? r / core : core / r);
                wx += -dz / r * v;
                wz += dx / r * v;
            }
        }
        return new Vec3(wx, 0.0, wz);
    }
}

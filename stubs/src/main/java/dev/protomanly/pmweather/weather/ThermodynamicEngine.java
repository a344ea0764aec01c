// Stand-in for PMWeather.
package dev.protomanly.pmweather.weather;

import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class ThermodynamicEngine {
    public static AtmosphericDataPoint samplePoint(WeatherHandler handler, Vec3 pos, Level level, @Nullable RadarBlockEntity radar, int advance) {
        // Heights count from sea level (y 63); the day warms the lowest 3 km, peaking in the afternoon.
        float h = (float) Math.max(0.0, pos.y - 63.0);
        double phase = 2.0 * Math.PI * ((level.getDayTime() + advance) % 24000L - 2000L) / 24000.0;
        float diurnal = (float) (5.0 * Math.sin(phase)) * Math.max(0.0F, 1.0F - h / 3000.0F);
        float t = handler.surfaceTemperature + diurnal - handler.lapseRate * Math.min(h, 12000.0F) / 1000.0F;
        float td = handler.surfaceDewpoint + diurnal * 0.2F - 2.0F * Math.min(h, 1500.0F) / 1000.0F
                - 7.0F * Math.max(0.0F, h - 1500.0F) / 1000.0F;
        td = Math.min(td, t);
        float p = (float) (1013.25 * Math.exp(-h / 8400.0));
        float e = 6.112F * (float) Math.exp(17.67F * td / (td + 243.5F));
        float w = 0.622F * e / (p - e);
        float tv = (t + 273.15F) * (1.0F + 0.61F * w) - 273.15F;
        return new AtmosphericDataPoint(t, td, p, tv);
    }

    public record AtmosphericDataPoint(float temperature, float dewpoint, float pressure, float virtualTemperature) {
    }
}

// Stand-in for PMWeather.
package dev.protomanly.pmweather.weather;

import dev.protomanly.pmweather.util.Util;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class Sounding {
    public Map<Integer, ThermodynamicEngine.AtmosphericDataPoint> data = new HashMap<>();
    public WeatherHandler weatherHandler;
    private final Vec3 position;
    private final int base;
    private final int res;

    public Sounding(WeatherHandler weatherHandler, Vec3 pos, Level level, int res, int height, int advance) {
        this.weatherHandler = weatherHandler;
        this.position = pos;
        this.base = Mth.floor(pos.y);
        this.res = Math.max(1, res);
        for (int y = base; y <= base + height; y += this.res) {
            data.put(y, ThermodynamicEngine.samplePoint(weatherHandler, new Vec3(pos.x, y, pos.z), level, null, advance));
        }
    }

    @Nullable
    public Parcel getSBParcel() {
        ThermodynamicEngine.AtmosphericDataPoint surface = data.get(base);
        return surface == null ? null : new Parcel(this, surface);
    }

    public CAPE getCAPE(Parcel parcel) {
        // Buoyancy g*(Tparcel - Tv)/Tv per layer: positive between LFC and EL is CAPE, negative below
        // the LFC is CIN.
        float cape = 0.0F;
        float cinh = 0.0F;
        for (Map.Entry<Integer, ThermodynamicEngine.AtmosphericDataPoint> entry : new TreeMap<>(data).entrySet()) {
            ThermodynamicEngine.AtmosphericDataPoint point = entry.getValue();
            Float parcelTemp = parcel.profile.get(point.pressure());
            if (parcelTemp == null) {
                continue;
            }
            float tv = Util.celsiusToKelvin(point.virtualTemperature());
            float layer = (Util.celsiusToKelvin(parcelTemp) - tv) / tv * 9.807F * res;
            if (parcel.lfcP > 0.0F && point.pressure() <= parcel.lfcP && point.pressure() >= parcel.elP) {
                cape += Math.max(layer, 0.0F);
            } else if (parcel.lfcP < 0.0F || point.pressure() > parcel.lfcP) {
                cinh += Math.min(layer, 0.0F);
            }
        }
        return new CAPE(cape, cinh);
    }

    public float getRisk(int advance) {
        // Instability, 0-3 km shear, moisture and inhibition multiply into 0 to 1.75.
        Parcel parcel = getSBParcel();
        if (parcel == null) {
            return 0.0F;
        }
        CAPE cape = getCAPE(parcel);
        Vec3 low = WindEngine.getWind(weatherHandler, position);
        Vec3 high = WindEngine.getWind(weatherHandler, position.add(0.0, 3000.0, 0.0));
        float shear = (float) high.subtract(low).length();
        float risk = Mth.clamp(cape.CAPE() / 2000.0F, 0.0F, 2.0F)
                * Mth.clamp(shear / 15.0F, 0.25F, 1.5F)
                * Mth.clamp((parcel.parcel.dewpoint() - 7.0F) / 11.0F, 0.15F, 1.25F)
                * (1.0F - Mth.clamp(cape.CINH() / -500.0F, 0.0F, 1.0F));
        return Mth.clamp(risk, 0.0F, 1.75F);
    }

    public static Vec2 getPosition(float temp, float pressure, float minPressure, float maxPressure, float tempRange) {
        // Log-pressure height from -1 (maxPressure) to 1 (minPressure); isotherms skew right with height.
        float y = (float) (2.0 * (Math.log(maxPressure) - Math.log(pressure)) / (Math.log(maxPressure) - Math.log(minPressure)) - 1.0);
        float x = (temp - tempRange / 4.0F) / tempRange + (y + 1.0F) / 1.5F;
        return new Vec2(x, y);
    }

    public record CAPE(float CAPE, float CINH) {
    }

    public static class Parcel {
        public ThermodynamicEngine.AtmosphericDataPoint parcel;
        public Map<Float, Float> profile = new HashMap<>();
        public float lclP;
        public float lfcP = -1.0F;
        public float elP = -1.0F;

        public Parcel(Sounding sounding, ThermodynamicEngine.AtmosphericDataPoint parcel) {
            // Dry adiabat (9.8 C/km) up to the LCL 125 m per degree of spread, then a moist adiabat
            // steepening from 4 C/km by 0.5 C/km per km.
            this.parcel = parcel;
            float lclHeight = 125.0F * (parcel.temperature() - parcel.dewpoint());
            float lclTemp = parcel.temperature() - 9.8F * lclHeight / 1000.0F;
            this.lclP = parcel.pressure() * (float) Math.exp(-lclHeight / 8400.0);
            TreeMap<Integer, ThermodynamicEngine.AtmosphericDataPoint> levels = new TreeMap<>(sounding.data);
            for (Map.Entry<Integer, ThermodynamicEngine.AtmosphericDataPoint> entry : levels.entrySet()) {
                float dh = entry.getKey() - sounding.base;
                float z = Math.max(0.0F, dh - lclHeight) / 1000.0F;
                float temp = dh <= lclHeight ? parcel.temperature() - 9.8F * dh / 1000.0F : lclTemp - 4.0F * z - 0.25F * z * z;
                profile.put(entry.getValue().pressure(), temp);
            }
            for (ThermodynamicEngine.AtmosphericDataPoint point : levels.values()) {
                boolean buoyant = profile.get(point.pressure()) >= point.virtualTemperature();
                if (point.pressure() <= lclP && buoyant) {
                    if (lfcP < 0.0F) {
                        lfcP = point.pressure();
                    }
                    elP = point.pressure();
                } else if (lfcP > 0.0F && !buoyant) {
                    break;
                }
            }
        }
    }
}

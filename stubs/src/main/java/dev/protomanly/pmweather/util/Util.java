// Stand-in for PMWeather.
package dev.protomanly.pmweather.util;

public class Util {
    public static float celsiusToFahrenheit(float t) {
        return t * 1.8F + 32.0F;
    }

    public static float celsiusToKelvin(float t) {
        return t + 273.15F;
    }

    public static String riskToString(float risk) {
        if (risk > 1.5F) {
            return "HIGH (6/6)";
        }
        if (risk > 1.2F) {
            return "MDT (5/6)";
        }
        if (risk > 0.8F) {
            return "ENH (4/6)";
        }
        if (risk > 0.6F) {
            return "SLGT (3/6)";
        }
        if (risk > 0.3F) {
            return "MRGL (2/6)";
        }
        return risk > 0.15F ? "TSTM (1/6)" : "NONE (0/6)";
    }
}

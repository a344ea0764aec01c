// Stand-in for PMWeather.
package dev.protomanly.pmweather.config;

public class ClientConfig {
    public static int radarResolution = 64;
}

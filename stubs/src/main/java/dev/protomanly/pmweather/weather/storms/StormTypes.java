// Stand-in for PMWeather.
package dev.protomanly.pmweather.weather.storms;

public class StormTypes {
    public static final StormType SUPERCELL = new StormType("supercell");
    public static final StormType SQUALL = new StormType("squall");
    public static final StormType CYCLONE = new StormType("cyclone");
}

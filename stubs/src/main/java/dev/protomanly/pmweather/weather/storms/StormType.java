// Stand-in for PMWeather.
package dev.protomanly.pmweather.weather.storms;

public record StormType(String name) {
}

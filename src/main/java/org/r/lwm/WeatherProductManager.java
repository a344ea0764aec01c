/*
 * Turns radar reflectivity and velocity sample maps into a short list of forecast-style products
 * (tornado and severe watches, mesoscale and excessive-rain discussions), each a box given as
 * offsets from the radar position, with odds and hazard estimates, and draws them on a GUI radar
 * view, a HUD strip or a pixel texture. update throttles analyze by game time and caches its
 * result in static state that latestProducts, drawHudProductSummary and clear also use. analyze
 * scores storm cells from RadarAnalysis together with whole-map sample statistics, builds
 * chunk-aligned boxes through buildProduct, then sorts by odds and keeps at most five.
 */
package org.r.lwm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

public final class WeatherProductManager {
    /**
     * Grid step in blocks: product edges are snapped to multiples of it in world space, and it is
     * also the smallest resolution handed to cell analysis.
     */
    private static final int CHUNK_SIZE = 16;
    private static final int MAX_PRODUCTS = 5;
    /**
     * Cached result, always replaced by a new immutable list rather than edited, so callers
     * holding an old reference keep a consistent snapshot.
     */
    private static List<Product> latestProducts = Collections.emptyList();
    /**
     * -1 means no analysis has run yet, so the next update call analyzes at once instead of
     * waiting out the interval.
     */
    private static long lastUpdateTick = -1L;

    private WeatherProductManager() {
    }

    /**
     * Colors are ARGB ints: borders are fully opaque and fills carry a low alpha for a translucent
     * overlay; code is the short label drawn on maps.
     */
    public enum ProductType {
        TORNADO_WATCH("TOR WATCH", "Tornado Watch", 0xFFFF2A2A, 0x30FF2020),
        SEVERE_THUNDERSTORM_WATCH("SVR WATCH", "Severe Thunderstorm Watch", 0xFFFFD000, 0x30FFD000),
        MESOSCALE_DISCUSSION("MD", "Mesoscale Discussion", 0xFFFF8A00, 0x2AFF8A00),
        EXCESSIVE_RAINFALL_DISCUSSION("ERO", "Excessive Rainfall", 0xFF19B8FF, 0x2A19B8FF);

        public final String code;
        public final String title;
        public final int borderColor;
        public final int fillColor;

        ProductType(String code, String title, int borderColor, int fillColor) {
            this.code = code;
            this.title = title;
            this.borderColor = borderColor;
            this.fillColor = fillColor;
        }
    }

    /**
     * Bounds are block offsets from the radar position, not world coordinates; tornadoEf of -1
     * means no tornado rating and prints as "none".
     */
    public record Product(ProductType type, float minX, float minZ, float maxX, float maxZ,
                          int odds, float hailSizeInches, int windMph, int tornadoEf, String summary) {
        public String compactLine() {
            return type.code + " " + odds + "% | " + summary;
        }

        public String hazardLine() {
            String ef = tornadoEf >= 0 ? " EF" + tornadoEf : " none";
            return String.format("hail %.1f in | wind %d mph | tor%s", hailSizeInches, windMph, ef);
        }
    }

    /**
     * Runs analyze at most once per interval and returns the cached list in between; a disabled
     * feature or a null level empties the cache without resetting the tick.
     */
    public static List<Product> update(Level level, Map<Long, Float> refMap, Map<Long, Float> velMap,
                                       int renderRes, double radarX, double radarZ) {
        if (!Config.enableWeatherProducts) {
            latestProducts = Collections.emptyList();
            return latestProducts;
        }
        if (level == null) {
            latestProducts = Collections.emptyList();
            return latestProducts;
        }

        long tick = level.getGameTime();
        // The interval never drops below 20 ticks, however low the config value is.
        int interval = Math.max(20, Config.weatherProductUpdateTicks);
        // Example: interval 100, last run at tick 1000, now 1050, so 50 < 100 and the cached list
        // is returned.
        if (lastUpdateTick >= 0L && tick - lastUpdateTick < interval) {
            return latestProducts;
        }

        latestProducts = analyze(level, refMap, velMap, renderRes, radarX, radarZ);
        lastUpdateTick = tick;
        return latestProducts;
    }

    public static List<Product> latestProducts() {
        return latestProducts;
    }

    public static void clear() {
        latestProducts = Collections.emptyList();
        lastUpdateTick = -1L;
    }

    /**
     * Unthrottled and does not touch the cache; returns an empty list when the feature is off or
     * either map is null or empty.
     */
    public static List<Product> analyze(Level level, Map<Long, Float> refMap, Map<Long, Float> velMap,
                                        int renderRes, double radarX, double radarZ) {
        if (!Config.enableWeatherProducts || refMap == null || velMap == null
                || refMap.isEmpty() || velMap.isEmpty()) {
            return Collections.emptyList();
        }

        List<TornadoTrackerScreen.StormCell> cells = RadarAnalysis.analyzeCells(refMap, velMap, Math.max(CHUNK_SIZE, renderRes));
        RadarEnvironment env = analyzeEnvironment(level, refMap, velMap);
        float maxWind = 0f;
        // The envelope spans the corners of every cell; with no cells it stays inverted and
        // isValid reports false.
        Envelope envelope = Envelope.empty();
        for (TornadoTrackerScreen.StormCell cell : cells) {
            maxWind = Math.max(maxWind, cell.maxWindSpeed);
            envelope.include(cell.minX, cell.minZ);
            envelope.include(cell.maxX, cell.maxZ);
        }

        float riskScore = riskScore(TornadoTrackerEvent.getDay1Risk());
        int cellCount = cells.size();
        float hailSize = estimateHailInches(env.maxDbz, maxWind, riskScore);
        // Uses the larger of the strongest cell wind and the strongest radial velocity anywhere on
        // the map.
        int severeWind = Math.max(Math.round(maxWind), Math.round(env.maxVelocityMph));
        int tornadoEf = estimateEf(maxWind);
        List<Product> products = new ArrayList<>();

        if (cellCount > 0) {
            // Example: risk 2, one cell, 55 dBZ, 70 mph gives 18 + 18 + 5 + 11 + 5.04 = 57.04, so
            // 57; tornado odds are 8 + 12 + 2.9 = 22.9, so 23.
            float severeOddsBase = 18f + riskScore * 9f + cellCount * 5f
                    + Math.max(0f, env.maxDbz - 45f) * 1.1f + Math.max(0f, maxWind - 58f) * 0.42f;
            int severeOdds = clampPercent(Math.round(severeOddsBase));
            int tornadoOdds = clampPercent(Math.round(8f + riskScore * 6f + Math.max(0f, maxWind - 65f) * 0.58f));

            // With the numbers above neither test passes (70 < 88, 23 < 35), so no tornado watch;
            // extreme winds of 140 mph or more widen the box.
            if (maxWind >= 88f || tornadoOdds >= 35) {
                products.add(buildProduct(ProductType.TORNADO_WATCH, envelope, radarX, radarZ,
                        maxWind >= 140f ? 960f : 760f, tornadoOdds, hailSize, severeWind, tornadoEf,
                        "organized low-level rotation"));
            }
            // Here 57 >= 38 is enough to issue the severe watch even though wind and reflectivity
            // are below their thresholds.
            if (maxWind >= 68f || env.maxDbz >= 50f || severeOdds >= 38) {
                products.add(buildProduct(ProductType.SEVERE_THUNDERSTORM_WATCH, envelope, radarX, radarZ,
                        880f, severeOdds, hailSize, severeWind, tornadoEf,
                        "hail/wind corridor"));
            }
            if (riskScore >= 2f || cellCount >= 2 || env.maxDbz >= 48f) {
                // Example: max(57, 23) * 0.82 = 46.74, plus 0.3 heavy coverage * 18 = 5.4, gives
                // 52.
                int mdOdds = clampPercent(Math.round(Math.max(severeOdds, tornadoOdds) * 0.82f + env.heavyRainCoverage * 18f));
                products.add(buildProduct(ProductType.MESOSCALE_DISCUSSION, envelope, radarX, radarZ,
                        1248f, mdOdds, hailSize, severeWind, tornadoEf,
                        mesoscaleSummary(maxWind, env.maxDbz, riskScore)));
            }
        }

        // Checked even when no cells were found, since coverage and soil moisture come from the
        // whole map rather than from cells.
        boolean excessiveRain = env.heavyRainCoverage >= 0.20f
                || (env.precipCoverage >= 0.34f && TornadoTrackerEvent.getSoilMoisture() >= 0.62f)
                || (level != null && level.isRaining() && TornadoTrackerEvent.getSoilMoisture() >= 0.72f);
        if (excessiveRain) {
            // Without cells the rain box is centered on the radar; with half-size 768 the span is
            // 1536, so buildProduct gets 1536 * 0.65 + 1152 * 0.25 = 1286.4 as its half-size.
            Envelope rainEnvelope = envelope.isValid() ? envelope : Envelope.centered(0f, 0f, 768f);
            int floodOdds = clampPercent(Math.round(18f + env.heavyRainCoverage * 70f
                    + TornadoTrackerEvent.getSoilMoisture() * 28f
                    + (level != null && level.isRaining() ? 10f : 0f)));
            products.add(buildProduct(ProductType.EXCESSIVE_RAINFALL_DISCUSSION, rainEnvelope, radarX, radarZ,
                    1152f, floodOdds, Math.max(0.25f, hailSize * 0.45f), Math.max(35, severeWind), -1,
                    "training rain/flooding risk"));
        }

        // List.sort is stable, so products with equal odds keep insertion order: tornado, severe,
        // mesoscale, rain.
        products.sort(Comparator.comparingInt((Product product) -> product.odds).reversed());
        if (products.size() > MAX_PRODUCTS) {
            return List.copyOf(products.subList(0, MAX_PRODUCTS));
        }
        return List.copyOf(products);
    }

    /**
     * Centers a square on the envelope and widens it outward to chunk boundaries; an invalid
     * envelope falls back to a square around the radar.
     */
    private static Product buildProduct(ProductType type, Envelope envelope, double radarX, double radarZ,
                                        float minHalfSize, int odds, float hailSize, int windMph,
                                        int tornadoEf, String summary) {
        Envelope safe = envelope.isValid() ? envelope : Envelope.centered(0f, 0f, minHalfSize);
        float centerX = (safe.minX + safe.maxX) * 0.5f;
        float centerZ = (safe.minZ + safe.maxZ) * 0.5f;
        // The half-size is at least minHalfSize and grows only once the envelope span exceeds
        // about 1.15 times it; for example a 200-block span with minimum 880 gives 130 + 220 =
        // 350, so 880 is used.
        float half = Math.max(minHalfSize, Math.max(safe.maxX - safe.minX, safe.maxZ - safe.minZ) * 0.65f + minHalfSize * 0.25f);
        // Minimum edges are floored and maximum edges ceiled, so snapping can only enlarge the
        // box.
        float minX = snapRelative(radarX, centerX - half, false);
        float maxX = snapRelative(radarX, centerX + half, true);
        float minZ = snapRelative(radarZ, centerZ - half, false);
        float maxZ = snapRelative(radarZ, centerZ + half, true);
        return new Product(type, minX, minZ, maxX, maxZ, odds, hailSize, windMph, tornadoEf, summary);
    }

    /**
     * Collects the peak reflectivity, peak velocity and the share of samples in precipitation and
     * heavy-rain bands.
     */
    private static RadarEnvironment analyzeEnvironment(Level level, Map<Long, Float> refMap, Map<Long, Float> velMap) {
        float maxDbz = 0f;
        int precipSamples = 0;
        int heavySamples = 0;
        int intenseSamples = 0;
        int totalSamples = 0;

        for (Float value : refMap.values()) {
            // Null and -999 entries are skipped and do not count toward the coverage totals.
            if (value == null || value == -999f) continue;
            // Stored reflectivity values are scaled by 75 to get dBZ, which all band thresholds
            // below use.
            float dbz = value * 75f;
            maxDbz = Math.max(maxDbz, dbz);
            totalSamples++;
            if (dbz >= 12f) precipSamples++;
            if (dbz >= 42f) heavySamples++;
            if (dbz >= 55f) intenseSamples++;
        }

        float maxVelocityMph = 0f;
        for (Float value : velMap.values()) {
            if (value == null || value == -999f) continue;
            // Takes the absolute value so inbound and outbound velocities count alike; 2.23694
            // converts metres per second to mph.
            maxVelocityMph = Math.max(maxVelocityMph, Math.abs(value) * 2.23694f);
        }

        float precipCoverage = totalSamples == 0 ? 0f : precipSamples / (float) totalSamples;
        // A sample of 55 dBZ or more counts as heavy and intense, so it weighs 2.6; e.g. 100
        // samples with 10 heavy, 4 of them intense, give (10 + 6.4) / 100 = 0.164, and thunder
        // lifts that to 0.204.
        float heavyCoverage = totalSamples == 0 ? 0f : (heavySamples + intenseSamples * 1.6f) / totalSamples;
        if (level != null && level.isThundering()) {
            heavyCoverage += 0.04f;
        }
        return new RadarEnvironment(maxDbz, maxVelocityMph, precipCoverage, Mth.clamp(heavyCoverage, 0f, 1f));
    }

    /**
     * Checks run from the most severe signal down and the first match wins.
     */
    private static String mesoscaleSummary(float maxWind, float maxDbz, float riskScore) {
        if (maxWind >= 115f) return "tornado potential increasing";
        if (maxDbz >= 55f) return "severe hail and wind possible";
        if (riskScore >= 3f) return "favorable severe environment";
        return "storm organization increasing";
    }

    private static float estimateHailInches(float maxDbz, float maxWind, float riskScore) {
        // Example: 55 dBZ, 70 mph, risk 2 gives 0.25 + 0.715 + 0 + 0.16 = 1.125, clamped to
        // 0.25..4.5 and rounded to one decimal as 1.1.
        float hail = 0.25f + Math.max(0f, maxDbz - 42f) * 0.055f + Math.max(0f, maxWind - 80f) * 0.010f + riskScore * 0.08f;
        return Math.round(Mth.clamp(hail, 0.25f, 4.5f) * 10f) / 10f;
    }

    /**
     * Maps wind in mph to an EF rating, with -1 below 65 mph.
     */
    private static int estimateEf(float windMph) {
        if (windMph >= 200f) return 5;
        if (windMph >= 166f) return 4;
        if (windMph >= 136f) return 3;
        if (windMph >= 111f) return 2;
        if (windMph >= 86f) return 1;
        if (windMph >= 65f) return 0;
        return -1;
    }

    /**
     * Substring match is checked from the highest category down, so a string naming several
     * categories scores as the highest; unknown or null text scores 0.
     */
    private static float riskScore(String risk) {
        if (risk == null) return 0f;
        String upper = risk.toUpperCase();
        if (upper.contains("HIGH")) return 5f;
        if (upper.contains("MDT")) return 4f;
        if (upper.contains("ENH")) return 3f;
        if (upper.contains("SLGT")) return 2f;
        if (upper.contains("MRGL")) return 1f;
        if (upper.contains("TSTM")) return 0.5f;
        return 0f;
    }

    /**
     * Keeps odds between 5 and 95 so no product reads as impossible or certain.
     */
    private static int clampPercent(int value) {
        return Mth.clamp(value, 5, 95);
    }

    /**
     * Snaps in world space, then returns to an offset; e.g. radar 100.5 with offset -880 gives
     * world -779.5, floored to -784, returned as -884.5.
     */
    private static float snapRelative(double radarCoord, float relative, boolean ceil) {
        double world = radarCoord + relative;
        double snapped = ceil ? Math.ceil(world / CHUNK_SIZE) * CHUNK_SIZE : Math.floor(world / CHUNK_SIZE) * CHUNK_SIZE;
        return (float) (snapped - radarCoord);
    }

    /**
     * Adds the radar position to each offset to get world coordinates, maps them through the view
     * center and scale, and draws inside the scissor region.
     */
    public static void drawRadarProducts(GuiGraphics g, Font font, List<Product> products,
                                         int centerX, int centerY, float scale, double viewX, double viewZ,
                                         double radarX, double radarZ, int clipX0, int clipY0, int clipX1, int clipY1) {
        if (!Config.enableWeatherProducts || products == null || products.isEmpty()) return;
        g.enableScissor(clipX0, clipY0, clipX1, clipY1);
        for (Product product : products) {
            int sx1 = screenX(centerX, scale, viewX, radarX + product.minX);
            int sy1 = screenY(centerY, scale, viewZ, radarZ + product.minZ);
            int sx2 = screenX(centerX, scale, viewX, radarX + product.maxX);
            int sy2 = screenY(centerY, scale, viewZ, radarZ + product.maxZ);
            int left = Math.min(sx1, sx2);
            int right = Math.max(sx1, sx2);
            int top = Math.min(sy1, sy2);
            int bottom = Math.max(sy1, sy2);
            // Boxes entirely outside the clip rectangle are skipped; partly visible ones are drawn
            // and clipped by the scissor.
            if (right < clipX0 || left > clipX1 || bottom < clipY0 || top > clipY1) continue;

            g.fill(left, top, right, bottom, product.type.fillColor);
            drawRectOutline(g, left, top, right, bottom, product.type.borderColor);
            // Keeps the label inside the clip area with room for its width and height; the inner
            // max keeps the upper bound from falling below the lower one on a narrow view.
            int labelX = Mth.clamp(left + 4, clipX0 + 4, Math.max(clipX0 + 4, clipX1 - 120));
            int labelY = Mth.clamp(top + 4, clipY0 + 4, Math.max(clipY0 + 4, clipY1 - 24));
            g.fill(labelX - 2, labelY - 2, labelX + Math.min(150, font.width(product.compactLine()) + 5), labelY + 20, 0xCC05070A);
            g.drawString(font, product.type.code + " " + product.odds + "%", labelX, labelY, product.type.borderColor);
            g.drawString(font, product.hazardLine(), labelX, labelY + 10, 0xFFE5EEF4);
        }
        g.disableScissor();
    }

    /**
     * Shows only the first cached product, which is the highest-odds one after sorting, and
     * ignores any list passed elsewhere.
     */
    public static void drawHudProductSummary(GuiGraphics g, Font font,
                                             int x, int y, int width) {
        if (!Config.enableWeatherProducts || latestProducts.isEmpty()) return;
        Product product = latestProducts.get(0);
        g.fill(x, y, x + width, y + 25, 0xCC05070A);
        g.fill(x, y, x + 2, y + 25, product.type.borderColor);
        g.drawString(font, product.compactLine(), x + 5, y + 4, product.type.borderColor);
        g.drawString(font, trim(font, product.hazardLine(), width - 10), x + 5, y + 15, 0xFFBFD4DD);
    }

    /**
     * Maps offsets onto a texture showing a grid of 2 * renderRes + 1 cells with the radar at the
     * middle, so offset 0 lands at renderRes * scale.
     */
    public static void drawTvProducts(int[] pixels, int texSize, List<Product> products, int renderRes) {
        if (!Config.enableWeatherProducts || pixels == null || products == null || products.isEmpty()) return;
        float radarStep = TornadoTrackerEvent.RADAR_SIM_SIZE / Math.max(1, renderRes);
        float scale = (float) texSize / (renderRes * 2 + 1);
        for (Product product : products) {
            int x1 = Math.round((product.minX / radarStep + renderRes) * scale);
            int y1 = Math.round((product.minZ / radarStep + renderRes) * scale);
            int x2 = Math.round((product.maxX / radarStep + renderRes) * scale);
            int y2 = Math.round((product.maxZ / radarStep + renderRes) * scale);
            int left = Math.min(x1, x2);
            int right = Math.max(x1, x2);
            int top = Math.min(y1, y2);
            int bottom = Math.max(y1, y2);
            // Alpha is dropped and channels reordered for the texture; the fill masks off each
            // channel's low bit before halving so no bit shifts into the neighbouring channel,
            // e.g. 0xFFD000 becomes 0x7F6800.
            int border = toAbgr(product.type.borderColor & 0x00FFFFFF);
            int fill = toAbgr((product.type.borderColor & 0x00FEFEFE) >> 1);
            blendRect(pixels, texSize, left, top, right, bottom, fill, 0.16f);
            drawPixelRect(pixels, texSize, left, top, right, bottom, border);
        }
    }

    /**
     * World-to-screen mapping: distance from the view center times pixels per block, added to the
     * screen center.
     */
    private static int screenX(int centerX, float scale, double viewX, double worldX) {
        return Math.round((float) (centerX + (worldX - viewX) * scale));
    }

    private static int screenY(int centerY, float scale, double viewZ, double worldZ) {
        return Math.round((float) (centerY + (worldZ - viewZ) * scale));
    }

    private static void drawRectOutline(GuiGraphics g, int left, int top, int right, int bottom, int color) {
        g.hLine(left, right, top, color);
        g.hLine(left, right, bottom, color);
        g.vLine(left, top, bottom, color);
        g.vLine(right, top, bottom, color);
    }

    /**
     * Cuts text so that, with the trailing ellipsis, it fits maxWidth pixels.
     */
    private static String trim(Font font, String text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width("..."))) + "...";
    }

    /**
     * Pixels hold red in the lowest byte; bounds are inclusive and clamped to the texture, and
     * every written pixel is made fully opaque.
     */
    private static void blendRect(int[] pixels, int texSize, int x1, int y1, int x2, int y2, int color, float alpha) {
        int r = color & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 16) & 0xFF;
        for (int y = Math.max(0, y1); y <= Math.min(texSize - 1, y2); y++) {
            for (int x = Math.max(0, x1); x <= Math.min(texSize - 1, x2); x++) {
                int index = x + y * texSize;
                int old = pixels[index];
                int oldR = old & 0xFF;
                int oldG = (old >> 8) & 0xFF;
                int oldB = (old >> 16) & 0xFF;
                int nr = Math.round(oldR * (1f - alpha) + r * alpha);
                int ng = Math.round(oldG * (1f - alpha) + g * alpha);
                int nb = Math.round(oldB * (1f - alpha) + b * alpha);
                pixels[index] = 0xFF000000 | (nb << 16) | (ng << 8) | nr;
            }
        }
    }

    private static void drawPixelRect(int[] pixels, int texSize, int left, int top, int right, int bottom, int color) {
        drawPixelLine(pixels, texSize, left, top, right, top, color);
        drawPixelLine(pixels, texSize, left, bottom, right, bottom, color);
        drawPixelLine(pixels, texSize, left, top, left, bottom, color);
        drawPixelLine(pixels, texSize, right, top, right, bottom, color);
    }

    /**
     * Bresenham line walk; points outside the texture are skipped but the walk continues to the
     * end point.
     */
    private static void drawPixelLine(int[] pixels, int texSize, int x1, int y1, int x2, int y2, int color) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        while (true) {
            if (x1 >= 0 && x1 < texSize && y1 >= 0 && y1 < texSize) {
                pixels[x1 + y1 * texSize] = color;
            }
            if (x1 == x2 && y1 == y2) break;
            int e2 = err * 2;
            if (e2 > -dy) {
                err -= dy;
                x1 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y1 += sy;
            }
        }
    }

    /**
     * Converts 0xRRGGBB into an opaque int with red in the lowest byte, matching the texture
     * layout.
     */
    private static int toAbgr(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        return 0xFF000000 | (b << 16) | (g << 8) | r;
    }

    private record RadarEnvironment(float maxDbz, float maxVelocityMph, float precipCoverage, float heavyRainCoverage) {
    }

    /**
     * Starts inverted (min at the largest float, max at the smallest) so the first include sets
     * both edges, and isValid stays false until something is included.
     */
    private static final class Envelope {
        private float minX = Float.MAX_VALUE;
        private float minZ = Float.MAX_VALUE;
        private float maxX = -Float.MAX_VALUE;
        private float maxZ = -Float.MAX_VALUE;

        static Envelope empty() {
            return new Envelope();
        }

        static Envelope centered(float centerX, float centerZ, float halfSize) {
            Envelope envelope = new Envelope();
            envelope.include(centerX - halfSize, centerZ - halfSize);
            envelope.include(centerX + halfSize, centerZ + halfSize);
            return envelope;
        }

        void include(float x, float z) {
            minX = Math.min(minX, x);
            minZ = Math.min(minZ, z);
            maxX = Math.max(maxX, x);
            maxZ = Math.max(maxZ, z);
        }

        boolean isValid() {
            return minX <= maxX && minZ <= maxZ;
        }
    }
}

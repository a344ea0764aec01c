/*
 * Turns radar storm cells into timed tornado warning polygons, alerts the player when they stand
 * inside a warning, and draws both these polygons and player-drawn ones onto a map. Each
 * tickBackgroundWarnings call first drops expired warnings. It then classifies every cell and
 * holds a new cell identity back for five seconds. After that it projects a polygon along the
 * storm's motion, and either refreshes the matching warning or adds and logs a new one.
 * ACTIVE_WARNINGS, PLAYER_WARNED_FOR and cellFirstSeenTime are static state shared by the tick,
 * alert, draw and hover code. Drawing unions polygons with java.awt Area, cuts corners, ear-clips
 * them into triangles and strokes the edges as quads.
 */
package org.r.lwm;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;
import org.r.lwm.TornadoTrackerScreen.StormCell;
import org.r.lwm.client.PostManager;

public class Polygon {

    /**
     * 1,200,000 ms is 20 minutes. Each refresh of a warning pushes its expiry another 20 minutes
     * past the refresh time.
     */
    private static final long WARNING_DURATION_MS = 1_200_000L;
    /**
     * A cell identity must stay present on every tick for this long before it can issue a warning,
     * because its timer is dropped as soon as one tick misses it.
     */
    private static final long POLYGON_FORMATION_DELAY_MS = 5000L;
    private static final float TORNADO_WIND_THRESHOLD_MPH = 82.0f;
    private static final float EMERGENCY_WIND_THRESHOLD_MPH = 130.0f;
    /**
     * Diameter and aspect limits here are measured on the cell's axis-aligned bounding box.
     */
    private static final float MAX_TORNADIC_DIAMETER = 700.0f;
    private static final float MAX_TORNADIC_ASPECT = 2.15f;
    private static final int MIN_TORNADIC_POINTS = 6;
    private static final float MIN_TORNADO_CONFIDENCE = 0.62f;
    private static final int MAX_WARNING_LOG_ENTRIES = 9;
    /**
     * Width limits are full widths and are halved where the polygon's half-width is clamped.
     */
    private static final float MIN_TORNADO_POLY_WIDTH = 180.0f;
    private static final float MAX_TORNADO_POLY_WIDTH = 700.0f;
    private static final float MIN_TORNADO_POLY_LENGTH = 320.0f;
    private static final float MAX_TORNADO_POLY_LENGTH = 980.0f;
    private static final float MAX_EMERGENCY_POLY_LENGTH = 1380.0f;
    private static final float MIN_TORNADO_POLY_AREA = 24000.0f;

    /**
     * Priority orders tiers so that a refresh can raise a warning's tier and never lower it; r, g
     * and b are the fill and outline colour in 0..1.
     */
    public enum WarningTier {
        NONE(0, 0, 0, 0),
        SEVERE(1, 1.0f, 0.8f, 0.0f),
        TORNADO(2, 1.0f, 0.0f, 0.0f),
        EMERGENCY(3, 1.0f, 0.0f, 1.0f);

        public final int priority;
        public final float r, g, b;

        WarningTier(int priority, float r, float g, float b) {
            this.priority = priority;
            this.r = r;
            this.g = g;
            this.b = b;
        }
    }

    /**
     * One warning polygon tied to a cell identity. The random id keys PLAYER_WARNED_FOR, so each
     * warning alerts the player at most once.
     */
    public static class IssuedWarning {
        public UUID id = UUID.randomUUID();
        public String sourceCellId;
        public WarningTier tier;
        /**
         * Vertices are in the same radar-relative block frame as the storm cells, not in world
         * coordinates.
         */
        public List<float[]> polygon;
        public long issueTime;
        public long expireTime;
        public float highestWindSpeed;

        public IssuedWarning(String sourceCellId, WarningTier tier, List<float[]> polygon, float windSpeed) {
            this.sourceCellId = sourceCellId;
            this.tier = tier;
            this.polygon = polygon;
            this.issueTime = System.currentTimeMillis();
            this.expireTime = issueTime + WARNING_DURATION_MS;
            this.highestWindSpeed = windSpeed;
        }
    }

    /**
     * A player-drawn polygon in world x/z coordinates. The alert and draw code read warningType 0
     * as tornado, 1 as severe thunderstorm and 2 as flash flood.
     */
    public static class CustomPolygon {
        public List<float[]> points = new ArrayList<>();
        public int warningType = 0;
        public boolean warningIssued = false;
        /**
         * The id is hashed into a name-based UUID when the player is alerted, so equal id strings
         * share one alert key.
         */
        public String id = String.valueOf(System.currentTimeMillis() + Math.random());

        public CustomPolygon(int type) {
            this.warningType = type;
        }
    }

    /**
     * Warnings live here until tickBackgroundWarnings finds them past expireTime; the draw and
     * hover methods only read the list.
     */
    private static final List<IssuedWarning> ACTIVE_WARNINGS = new ArrayList<>();
    /**
     * Keys are only ever added, so each polygon or warning posts its alert once while the class
     * stays loaded.
     */
    private static final Set<UUID> PLAYER_WARNED_FOR = new HashSet<>();
    /**
     * Maps a cell identity to the time it was first seen on consecutive ticks, which drives the
     * formation delay.
     */
    private static final Map<String, Long> cellFirstSeenTime = new HashMap<>();

    /**
     * Runs one update of the radar warnings and then checks the player's position against them. A
     * null custom list is treated as empty so the alert loop can iterate it.
     */
    public static void tickBackgroundWarnings(List<StormCell> activeCells, List<CustomPolygon> customPolygons) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        // Without a player nothing is updated, not even expiry, so warnings freeze until a player
        // exists again.
        if (player == null) return;
        if (customPolygons == null) customPolygons = Collections.emptyList();

        long currentTime = System.currentTimeMillis();
        // Expired warnings are pruned before matching, so a cell can't refresh a warning that has
        // already run out.
        ACTIVE_WARNINGS.removeIf(w -> currentTime > w.expireTime);

        Set<String> activeRadarCellIds = new HashSet<>();
        if (activeCells != null) {
            for (StormCell cell : activeCells) {
                if (cell == null || cell.points.size() < MIN_TORNADIC_POINTS) continue;
                String stormType = getStormType(cell);
                // The 65.6 mph prefilter is lower than the 82 mph tornado threshold. A cell
                // between the two still starts its formation timer, so it can warn at once if it
                // strengthens after five seconds.
                if (!"SUPERCELL".equals(stormType) || cell.maxWindSpeed < 65.6f) continue;

                String cellId = cellIdentity(cell);
                activeRadarCellIds.add(cellId);
                // With first sight at t, every tick before t + 5000 ms skips the cell; the first
                // tick at or after t + 5000 may issue.
                cellFirstSeenTime.putIfAbsent(cellId, currentTime);
                if (currentTime - cellFirstSeenTime.get(cellId) < POLYGON_FORMATION_DELAY_MS) continue;

                WarningTier requiredTier = getRequiredTier(stormType, cell.maxWindSpeed, cell);
                if (requiredTier == WarningTier.NONE) continue;

                List<float[]> projectedPoly = generateNWSProjectedPolygon(cell, requiredTier);
                // An empty polygon means the cell centre was NaN or the projected shape fell under
                // the minimum area.
                if (projectedPoly.isEmpty()) continue;

                IssuedWarning existingWarning = findMatchingWarning(cellId, cell);
                // A refresh replaces the polygon, keeps the peak wind, raises but never lowers the
                // tier and restarts the 20-minute lifetime. No log entry is written and no new
                // alert is raised, because the warning id stays the same.
                if (existingWarning != null) {
                    existingWarning.polygon = projectedPoly;
                    existingWarning.highestWindSpeed = Math.max(existingWarning.highestWindSpeed, cell.maxWindSpeed);
                    if (requiredTier.priority > existingWarning.tier.priority) existingWarning.tier = requiredTier;
                    existingWarning.expireTime = currentTime + WARNING_DURATION_MS;
                    continue;
                }

                IssuedWarning issued = new IssuedWarning(cellId, requiredTier, projectedPoly, cell.maxWindSpeed);
                ACTIVE_WARNINGS.add(issued);
                // Only a newly issued warning reaches the tracker log.
                appendRadarWarningLog(issued, cell);
            }
        }

        // Timers for identities not seen this tick are discarded. A cell that drops out, or moves
        // into another bucket, starts its five-second delay over.
        cellFirstSeenTime.keySet().retainAll(activeRadarCellIds);

        handlePlayerAlerts(player, customPolygons);
    }

    /**
     * Custom polygons are tested with the player's raw world x/z. Radar warnings go through
     * isInRadarPolygon because their vertices are relative to the linked radar.
     */
    private static void handlePlayerAlerts(Player player, List<CustomPolygon> customPolygons) {
        Minecraft mc = Minecraft.getInstance();
        float px = (float)player.getX();
        float pz = (float)player.getZ();

        // --- Alerts for Player-Drawn Polygons ---
        for (CustomPolygon poly : customPolygons) {
            if (poly.points.size() >= 3 && isPointInPolygon(px, pz, poly.points)) {
                // The name-based UUID is stable for a given id string, so the same polygon maps to
                // the same alert key on every tick.
                UUID polyUuid = UUID.nameUUIDFromBytes(poly.id.getBytes());
                if (!PLAYER_WARNED_FOR.contains(polyUuid)) {
                    // Any warningType other than 0 or 1 is announced as a flash flood warning.
                    String type = poly.warningType == 0 ? "TORNADO WARNING" : (poly.warningType == 1 ? "SEVERE THUNDERSTORM WARNING" : "FLASH FLOOD WARNING");
                    PostManager.savePost(mc, "NWS Surveyor System", "N/A", "N/A", "A " + type + " includes your current location! Take cover immediately!");
                    PLAYER_WARNED_FOR.add(polyUuid);
                }
            }
        }

        // --- Alerts for Radar-Generated Polygons ---
        for (IssuedWarning warning : ACTIVE_WARNINGS) {
            if (isInRadarPolygon(px, pz, warning.polygon)) {
                if (!PLAYER_WARNED_FOR.contains(warning.id)) {
                    String warningName = warning.tier == WarningTier.EMERGENCY ? "TORNADO EMERGENCY" : (warning.tier == WarningTier.TORNADO ? "TORNADO WARNING" : "SEVERE THUNDERSTORM WARNING");
                    // Wind speed is formatted with no decimals, so 118.6 mph is posted as "119".
                    PostManager.savePost(mc, "NWS Automated Radar", "N/A", String.format("%.0f", warning.highestWindSpeed), "A " + warningName + " includes your current location! Take cover immediately!");
                    PLAYER_WARNED_FOR.add(warning.id);
                }
            }
        }
    }

    /**
     * Checks run from cheap to costly, and any failure returns NONE. Past all gates, 140 mph with
     * confidence 0.70 gives TORNADO, because EMERGENCY needs both at least 130 mph and confidence
     * of 0.74 or more.
     */
    private static WarningTier getRequiredTier(String stormType, float windSpeed, StormCell cell) {
        if (!"SUPERCELL".equals(stormType)) return WarningTier.NONE;
        if (windSpeed < TORNADO_WIND_THRESHOLD_MPH) return WarningTier.NONE;
        if (cell.points.size() < MIN_TORNADIC_POINTS) return WarningTier.NONE;
        if (isOverRadarFold(cell)) return WarningTier.NONE;
        if (!hasTornadicGeometry(cell)) return WarningTier.NONE;

        float confidence = getTornadoConfidence(cell, windSpeed);
        if (confidence < MIN_TORNADO_CONFIDENCE) return WarningTier.NONE;

        if (windSpeed >= EMERGENCY_WIND_THRESHOLD_MPH && confidence >= 0.74f) {
            return WarningTier.EMERGENCY;
        }

        return WarningTier.TORNADO;
    }

    /**
     * Runs the full classification without the formation delay or any stored state, so it can
     * report a cell as tornadic before a warning for it exists.
     */
    public static boolean isTornadicCell(StormCell cell) {
        if (cell == null) return false;
        WarningTier tier = getRequiredTier(getStormType(cell), cell.maxWindSpeed, cell);
        return tier == WarningTier.TORNADO || tier == WarningTier.EMERGENCY;
    }

    public static boolean isEmergencyCell(StormCell cell) {
        if (cell == null) return false;
        return getRequiredTier(getStormType(cell), cell.maxWindSpeed, cell) == WarningTier.EMERGENCY;
    }

    /**
     * Uses the bounding box, with the aspect divisor floored at 1 so a flat box can't divide by
     * zero. A 300 by 200 box has diameter 300 and aspect 1.5 and passes; 300 by 100 has aspect 3
     * and fails.
     */
    private static boolean hasTornadicGeometry(StormCell cell) {
        float width = cell.maxX - cell.minX;
        float length = cell.maxZ - cell.minZ;
        float diameter = Math.max(width, length);
        float aspect = Math.max(width, length) / Math.max(Math.min(width, length), 1.0f);
        return diameter >= 80.0f && diameter <= MAX_TORNADIC_DIAMETER && aspect <= MAX_TORNADIC_ASPECT;
    }

    /**
     * True when the bounding box overlaps the square from -125 to 125 on both axes around the
     * coordinate origin, and such a cell never warns.
     */
    private static boolean isOverRadarFold(StormCell cell) {
        return cell.minX < 125.0f && cell.maxX > -125.0f && cell.minZ < 125.0f && cell.maxZ > -125.0f;
    }

    /**
     * Confidence is a weighted sum of five scores, each clamped to 0..1. The weights add to 1.0,
     * so the result is also in 0..1. For example, 120 mph, 300 diameter, aspect 1.2, 12 points and
     * motion 9 give about 0.245+0.166+0.165+0.045+0.025 = 0.646, just over the 0.62 cut.
     */
    private static float getTornadoConfidence(StormCell cell, float windSpeed) {
        float width = cell.maxX - cell.minX;
        float length = cell.maxZ - cell.minZ;
        float diameter = Math.max(width, length);
        float aspect = Math.max(width, length) / Math.max(Math.min(width, length), 1.0f);
        float motion = (float)Math.sqrt(cell.dx * cell.dx + cell.dz * cell.dz);
        // Wind scores 0 at 82 mph and reaches 1 at 147 mph.
        float windScore = clamp01((windSpeed - TORNADO_WIND_THRESHOLD_MPH) / 65.0f);
        // Size scores 1 at a diameter of 120 or less and 0 at 700.
        float sizeScore = clamp01((MAX_TORNADIC_DIAMETER - diameter) / 580.0f);
        // Compactness is 1 for a square box (aspect 1) and 0 at aspect 2.15.
        float compactScore = clamp01((MAX_TORNADIC_ASPECT - aspect) / (MAX_TORNADIC_ASPECT - 1.0f));
        // Eighteen or more points give the full sample score; the six-point minimum gives 0.
        float sampleScore = clamp01((cell.points.size() - MIN_TORNADIC_POINTS) / 12.0f);
        float motionScore = clamp01(motion / 18.0f);
        return windScore * 0.42f + sizeScore * 0.24f + compactScore * 0.20f + sampleScore * 0.09f + motionScore * 0.05f;
    }

    private static float clamp01(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Order decides ties. Size is tested first, then elongation, then wind, so a 400 by 150 cell
     * at 120 mph has aspect about 2.67 and is a squall line, not a supercell. The 150 floor on
     * diameter never changes these outcomes, since it lies below both size cuts. A cell between
     * 1000 and 1200 wide with strong wind falls through to THUNDERSTORM.
     */
    public static String getStormType(StormCell cell) {
        float w = cell.maxX - cell.minX;
        float l = cell.maxZ - cell.minZ;
        float diameter = Math.max(Math.max(w, l), 150.0f);
        float aspect = Math.max(w, l) / Math.max(Math.min(w, l), 1.0f);
        int shearPixels = cell.points.size();

        if (diameter > 1200.0f && cell.maxWindSpeed < 50.0f) {
            return "OVERCAST";
        }
        if (diameter > 1200.0f) {
            return "HURRICANE";
        }
        if (aspect >= 2.5f || (shearPixels > 40 && aspect >= 2.0f)) {
            return "SQUALL_LINE";
        }
        if (cell.maxWindSpeed >= 65.0f && diameter < 1000.0f) {
            return "SUPERCELL";
        }

        return "THUNDERSTORM";
    }

    /**
     * Builds an eight-vertex track in a frame whose first axis runs along storm motion and whose
     * second runs across it. The track starts behind the weighted core, flares out to its widest
     * about 72% of the way forward, then narrows to a blunt nose.
     */
    public static List<float[]> generateNWSProjectedPolygon(StormCell cell, WarningTier tier) {
        float cxCell = cell.getCenterX();
        float czCell = cell.getCenterZ();
        if (Float.isNaN(cxCell) || Float.isNaN(czCell)) return new ArrayList<>();

        float[] direction = stormMotionDirection(cell);
        float dirX = direction[0];
        float dirZ = direction[1];
        // Rotating the motion vector by 90 degrees gives the cross-track axis.
        float perpX = -dirZ;
        float perpZ = dirX;
        float[] core = warningCore(cell, dirX, dirZ);
        float cx = core[0];
        float cz = core[1];
        DirectionalSpread spread = directionalSpread(cell, cx, cz, dirX, dirZ, perpX, perpZ);
        float diameter = Math.max(Math.max(cell.maxX - cell.minX, cell.maxZ - cell.minZ), 90.0f);
        boolean emergency = tier == WarningTier.EMERGENCY;
        float motionMagnitude = (float)Math.sqrt(cell.dx * cell.dx + cell.dz * cell.dz);
        float motionBoost = clamp01(motionMagnitude / 28.0f);
        float windBoost = clamp01((cell.maxWindSpeed - TORNADO_WIND_THRESHOLD_MPH) / 90.0f);
        // For a TORNADO with diameter 300, front 150, rear 120, maxCross 100, bias 0, motion 14
        // and wind 112 mph: the half-width is clamp(max(126, 142), 90, 350) = 142. Length is 320 +
        // 276.9 + 130 + 40 = 766.9, under the 980 cap. The rear edge sits at 120, so the near, far
        // and nose distances are 350.1, 672.2 and 886.9.
        float baseHalfWidth = clamp(
                Math.max(diameter * 0.42f, spread.maxCross() + 42.0f),
                MIN_TORNADO_POLY_WIDTH * 0.5f,
                MAX_TORNADO_POLY_WIDTH * 0.5f
        );
        float projectionLength = clamp(
                Math.max(MIN_TORNADO_POLY_LENGTH, spread.front() * 1.25f) + baseHalfWidth * (emergency ? 2.55f : 1.95f) + motionBoost * 260.0f + windBoost * (emergency ? 220.0f : 120.0f),
                MIN_TORNADO_POLY_LENGTH,
                emergency ? MAX_EMERGENCY_POLY_LENGTH : MAX_TORNADO_POLY_LENGTH
        );
        // The upper bound is at least 90 × 1.35 = 121.5, since the half-width is never below 90,
        // so this range is never inverted.
        float backDist = clamp(Math.max(spread.rear(), baseHalfWidth * 0.72f), 64.8f, baseHalfWidth * 1.35f);
        float nearDist = backDist + projectionLength * 0.30f;
        float farDist = backDist + projectionLength * 0.72f;
        float noseDist = backDist + projectionLength;
        // The mean sideways offset of the points is scaled to the half-width and capped. A bias of
        // 60 on a half-width of 142 gives 0.42, which is capped to 0.32.
        float asymmetry = clamp(spread.bias() / Math.max(1.0f, baseHalfWidth), -0.32f, 0.32f);

        float backHalf = baseHalfWidth * 0.68f;
        float nearHalf = baseHalfWidth * (emergency ? 0.98f : 0.88f);
        // Making the far half-width larger than the near one is what makes the polygon widen
        // downstream before the nose cuts it in.
        float farHalf = baseHalfWidth * (emergency ? 1.16f : 1.03f);
        float noseHalf = baseHalfWidth * (emergency ? 0.52f : 0.42f);

        List<float[]> polyPoints = new ArrayList<>();
        // Vertices go round the outline in order: the two rear corners, then one side to the nose,
        // then back along the other side. This keeps the polygon simple, which the area check and
        // triangulation rely on.
        addTrackPoint(polyPoints, cx, cz, dirX, dirZ, perpX, perpZ, -backDist, backHalf, asymmetry * -0.20f);
        addTrackPoint(polyPoints, cx, cz, dirX, dirZ, perpX, perpZ, -backDist, -backHalf, asymmetry * -0.20f);
        addTrackPoint(polyPoints, cx, cz, dirX, dirZ, perpX, perpZ, nearDist, -nearHalf, asymmetry * 0.35f);
        addTrackPoint(polyPoints, cx, cz, dirX, dirZ, perpX, perpZ, farDist, -farHalf, asymmetry * 0.65f);
        addTrackPoint(polyPoints, cx, cz, dirX, dirZ, perpX, perpZ, noseDist, -noseHalf, asymmetry);
        addTrackPoint(polyPoints, cx, cz, dirX, dirZ, perpX, perpZ, noseDist, noseHalf, asymmetry);
        addTrackPoint(polyPoints, cx, cz, dirX, dirZ, perpX, perpZ, farDist, farHalf, asymmetry * 0.65f);
        addTrackPoint(polyPoints, cx, cz, dirX, dirZ, perpX, perpZ, nearDist, nearHalf, asymmetry * 0.35f);

        // The absolute value is taken because the winding, and so the sign of the area, depends on
        // the direction of motion.
        if (Math.abs(polygonArea(polyPoints)) < MIN_TORNADO_POLY_AREA) return new ArrayList<>();
        return polyPoints;
    }

    /**
     * Buckets the centre into 160-block squares and the motion angle into 45-degree sectors. A
     * centre of (250, -90) moving toward +x gives 1.5625 → 2, -0.5625 → -1 and angle 0 → 0, so
     * "cell_2_-1_0". Crossing a bucket edge produces a new identity.
     */
    private static String cellIdentity(StormCell cell) {
        float[] direction = stormMotionDirection(cell);
        int xBucket = Math.round(cell.getCenterX() / 160.0f);
        int zBucket = Math.round(cell.getCenterZ() / 160.0f);
        int motionBucket = Math.round((float)(Math.atan2(direction[1], direction[0]) / (Math.PI / 4.0)));
        return "cell_" + xBucket + "_" + zBucket + "_" + motionBucket;
    }

    /**
     * Returns a unit vector. When the cell is nearly still, it falls back to pointing along the
     * longer box axis, away from the origin, tilted by 0.18. A still, wide cell centred at x =
     * -300 gets (-1, 0.18) / 1.016 ≈ (-0.984, 0.177).
     */
    private static float[] stormMotionDirection(StormCell cell) {
        float dirX = cell.dx;
        float dirZ = cell.dz;
        float len = (float)Math.sqrt(dirX * dirX + dirZ * dirZ);
        if (len < 0.01f) {
            float w = cell.maxX - cell.minX;
            float l = cell.maxZ - cell.minZ;
            if (w >= l) {
                dirX = cell.getCenterX() >= 0 ? 1.0f : -1.0f;
                dirZ = 0.18f;
            } else {
                dirX = 0.18f;
                dirZ = cell.getCenterZ() >= 0 ? 1.0f : -1.0f;
            }
            len = (float)Math.sqrt(dirX * dirX + dirZ * dirZ);
        }
        return new float[]{dirX / len, dirZ / len};
    }

    /**
     * A weighted centroid of the cell's points. Weights run from 1 at 180 or more blocks behind
     * the centre up to 1.45 at 340 or more ahead, so the core leans toward the leading edge.
     */
    private static float[] warningCore(StormCell cell, float dirX, float dirZ) {
        float cx = cell.getCenterX();
        float cz = cell.getCenterZ();
        if (cell.points.isEmpty()) return new float[]{cx, cz};

        float sumX = 0.0f;
        float sumZ = 0.0f;
        float weightSum = 0.0f;
        for (float[] point : cell.points) {
            float px = point[0];
            float pz = point[1];
            float along = (px - cx) * dirX + (pz - cz) * dirZ;
            float weight = 1.0f + clamp01((along + 180.0f) / 520.0f) * 0.45f;
            sumX += px * weight;
            sumZ += pz * weight;
            weightSum += weight;
        }
        if (weightSum <= 0.0f) return new float[]{cx, cz};
        return new float[]{sumX / weightSum, sumZ / weightSum};
    }

    /**
     * Measures from the core how far the points reach behind, ahead and sideways. It also takes a
     * sideways mean whose weights grow from 1 to 2 over the first 420 blocks ahead, so forward
     * points steer the bias more.
     */
    private static DirectionalSpread directionalSpread(StormCell cell, float cx, float cz, float dirX, float dirZ, float perpX, float perpZ) {
        float rear = 0.0f;
        float front = 0.0f;
        float maxCross = 0.0f;
        float crossSum = 0.0f;
        float weightSum = 0.0f;

        for (float[] point : cell.points) {
            float dx = point[0] - cx;
            float dz = point[1] - cz;
            float along = dx * dirX + dz * dirZ;
            float cross = dx * perpX + dz * perpZ;
            if (along < 0) rear = Math.max(rear, -along);
            else front = Math.max(front, along);
            maxCross = Math.max(maxCross, Math.abs(cross));
            float weight = 1.0f + clamp01(along / 420.0f);
            crossSum += cross * weight;
            weightSum += weight;
        }

        // With no points, the extents are estimated from the bounding box instead, and the bias
        // stays 0.
        if (cell.points.isEmpty()) {
            rear = Math.max(60.0f, (cell.maxX - cell.minX) * 0.25f);
            front = Math.max(90.0f, (cell.maxZ - cell.minZ) * 0.35f);
            maxCross = Math.max(45.0f, Math.max(cell.maxX - cell.minX, cell.maxZ - cell.minZ) * 0.22f);
        }

        // The floors keep even a tiny cell's polygon from collapsing, because the widths and
        // distances are built from these values.
        return new DirectionalSpread(
                Math.max(55.0f, rear),
                Math.max(75.0f, front),
                Math.max(42.0f, maxCross),
                weightSum <= 0.0f ? 0.0f : crossSum / weightSum
        );
    }

    /**
     * A positive half-width h is placed at h(1 + bias) and a negative one at -h(1 - bias), so both
     * sides move the same way. With h = 100 and bias 0.2 they land at +120 and -80: a shift of 20
     * toward +perp, with the width unchanged.
     */
    private static void addTrackPoint(List<float[]> points, float cx, float cz, float dirX, float dirZ, float perpX, float perpZ, float along, float halfWidth, float bias) {
        float crossOffset = halfWidth + bias * Math.abs(halfWidth);
        points.add(new float[]{
                cx + dirX * along + perpX * crossOffset,
                cz + dirZ * along + perpZ * crossOffset
        });
    }

    /**
     * Shoelace formula over the closed ring. The result is signed, and its sign depends on
     * winding.
     */
    private static float polygonArea(List<float[]> poly) {
        float area = 0.0f;
        for (int i = 0; i < poly.size(); i++) {
            float[] a = poly.get(i);
            float[] b = poly.get((i + 1) % poly.size());
            area += a[0] * b[1] - b[0] * a[1];
        }
        return area * 0.5f;
    }

    private record DirectionalSpread(float rear, float front, float maxCross, float bias) {}

    /**
     * Matches by identity first. Failing that, it takes the first warning whose polygon contains
     * the cell centre, so a cell that moved into a new bucket still updates its existing warning.
     * sourceCellId keeps its value from issue time.
     */
    private static IssuedWarning findMatchingWarning(String cellId, StormCell cell) {
        for (IssuedWarning warning : ACTIVE_WARNINGS) {
            if (warning.sourceCellId != null && warning.sourceCellId.equals(cellId)) return warning;
        }

        float cx = cell.getCenterX();
        float cz = cell.getCenterZ();
        for (IssuedWarning warning : ACTIVE_WARNINGS) {
            if (isPointInPolygon(cx, cz, warning.polygon)) return warning;
        }
        return null;
    }

    /**
     * Puts the newest entry at index 0 and trims from the end, under a lock on the log list
     * itself, so the log keeps at most nine entries.
     */
    private static void appendRadarWarningLog(IssuedWarning warning, StormCell cell) {
        String headline = warning.tier == WarningTier.EMERGENCY ? "TORNADO EMERGENCY" : "TORNADO WARNING";
        String message = String.format(
                "%s %.0f mph @ X:%d Z:%d",
                headline,
                warning.highestWindSpeed,
                (int)cell.getCenterX(),
                (int)cell.getCenterZ()
        );
        int ef = estimateEfScale(warning.highestWindSpeed);

        synchronized (TornadoTrackerScreen.TORNADO_LOG) {
            TornadoTrackerScreen.TORNADO_LOG.add(0, new TornadoTrackerScreen.TornadoLogEntry(message, ef, true));
            while (TornadoTrackerScreen.TORNADO_LOG.size() > MAX_WARNING_LOG_ENTRIES) {
                TornadoTrackerScreen.TORNADO_LOG.remove(TornadoTrackerScreen.TORNADO_LOG.size() - 1);
            }
        }
    }

    /**
     * Buckets wind into 0..5 by lower bounds; for example 120 mph gives 3 and 64 mph gives 0.
     */
    private static int estimateEfScale(float windMph) {
        if (windMph >= 166.0f) return 5;
        if (windMph >= 136.0f) return 4;
        if (windMph >= 111.0f) return 3;
        if (windMph >= 86.0f) return 2;
        if (windMph >= 65.0f) return 1;
        return 0;
    }

    /**
     * The pose steps compose so that a radar-relative point p lands on screen at (cx, cy) + zoom ×
     * (p + pan + radar offset).
     */
    public static void drawWarnings(GuiGraphics g, List<StormCell> activeCells, int cx, int cy, double zoom, double panX, double panY, double radarDx, double radarDz) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        g.pose().pushPose();
        g.pose().translate(cx, cy, 0);
        g.pose().scale((float)zoom, (float)zoom, 1.0f);
        g.pose().translate(panX, panY, 0);
        g.pose().translate(radarDx, radarDz, 0);

        Matrix4f polyMatrix = g.pose().last().pose();
        Tesselator tess = Tesselator.getInstance();
        for (IssuedWarning warning : ACTIVE_WARNINGS) {
            // Only TORNADO and EMERGENCY warnings are drawn, and each one separately, so
            // overlapping warnings are not merged.
            if (warning.tier != WarningTier.TORNADO && warning.tier != WarningTier.EMERGENCY) continue;
            float alpha = warning.tier == WarningTier.EMERGENCY ? 0.45f : 0.35f;
            // In the last minute before expiry, alpha is multiplied by a sine from 0 to 1 with a
            // period of about 942 ms, which makes the polygon blink.
            if (warning.expireTime - System.currentTimeMillis() < 60_000L) {
                alpha *= (float)(Math.sin(System.currentTimeMillis() / 150.0) * 0.5 + 0.5);
            }
            drawMergedCategory(tess, polyMatrix, Collections.singletonList(warning.polygon), warning.tier.r, warning.tier.g, warning.tier.b, alpha, zoom);
        }

        g.pose().popPose();
    }

    /**
     * Unions the input polygons, cuts corners once on any result with five or more vertices, and
     * fills it twice at 0.88 and 0.36 of the given alpha. It then strokes a wide, faint glow and a
     * narrow, near-opaque outline on top. Each builder is finished and drawn before the next
     * begin.
     */
    private static void drawMergedCategory(Tesselator tess, Matrix4f matrix, List<List<float[]>> rawPolys, float r, float g, float b, float a, double zoom) {
        if (rawPolys.isEmpty()) return;
        List<List<float[]>> mergedPolys = getMergedPolygons(rawPolys);
        for (List<float[]> poly : mergedPolys) {
            List<float[]> styledPoly = smoothPolygon(poly, poly.size() >= 5 ? 1 : 0);
            List<float[]> triangles = triangulate(styledPoly);
            if (!triangles.isEmpty()) {
                BufferBuilder fill = tess.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
                for (float[] pt : triangles) {
                    fill.addVertex(matrix, pt[0], pt[1], 0).setColor(r, g, b, a * 0.88f);
                }
                BufferUploader.drawWithShader(fill.buildOrThrow());

                BufferBuilder innerFill = tess.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
                for (float[] pt : triangles) {
                    innerFill.addVertex(matrix, pt[0], pt[1], 0).setColor(r, g, b, a * 0.36f);
                }
                BufferUploader.drawWithShader(innerFill.buildOrThrow());
            }

            // Dividing by zoom cancels the pose scale, so the outline stays about 2.5 screen
            // pixels wide at any zoom.
            float thick = 2.5f / (float)zoom;
            BufferBuilder glowLine = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            for (int i = 0; i < styledPoly.size(); i++) {
                int next = (i + 1) % styledPoly.size();
                drawThickLine(glowLine, matrix, styledPoly.get(i)[0], styledPoly.get(i)[1], styledPoly.get(next)[0], styledPoly.get(next)[1], thick * 1.9f, r, g, b, 0.35f);
            }
            BufferUploader.drawWithShader(glowLine.buildOrThrow());

            BufferBuilder line = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            for (int i = 0; i < styledPoly.size(); i++) {
                int next = (i + 1) % styledPoly.size();
                drawThickLine(line, matrix, styledPoly.get(i)[0], styledPoly.get(i)[1], styledPoly.get(next)[0], styledPoly.get(next)[1], thick, r, g, b, 0.96f);
            }
            BufferUploader.drawWithShader(line.buildOrThrow());
        }
    }

    /**
     * Radar warning polygons are in blocks relative to the linked radar, like the cells they come
     * from, so a world position is moved into that frame first.
     */
    private static boolean isInRadarPolygon(double worldX, double worldZ, List<float[]> poly) {
        // With no linked radar nothing counts as inside, so radar alerts and the hover box stay
        // off. The extra 0.5 measures from the radar block's centre.
        BlockPos radar = TornadoTrackerEvent.LINKED_RADAR;
        return radar != null && isPointInPolygon((float)(worldX - radar.getX() - 0.5), (float)(worldZ - radar.getZ() - 0.5), poly);
    }

    /**
     * Even-odd ray casting toward +x. The division only runs when the edge straddles z, so zj
     * never equals zi there.
     */
    public static boolean isPointInPolygon(float x, float z, List<float[]> poly) {
        if (poly.size() < 3) return false;
        boolean inside = false;
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            float xi = poly.get(i)[0], zi = poly.get(i)[1];
            float xj = poly.get(j)[0], zj = poly.get(j)[1];
            boolean intersect = ((zi > z) != (zj > z)) && (x < (xj - xi) * (z - zi) / (zj - zi) + xi);
            if (intersect) inside = !inside;
        }
        return inside;
    }

    /**
     * Builds one java.awt Area as the union of all rings with at least three points, then reads
     * each closed subpath of the outline back as a vertex list. Only move, line and close segments
     * are collected.
     */
    public static List<List<float[]>> getMergedPolygons(List<List<float[]>> polys) {
        if (polys.isEmpty()) return new ArrayList<>();
        Area mergedArea = new Area();
        for (List<float[]> poly : polys) {
            if (poly.size() < 3) continue;
            Path2D path = new Path2D.Float();
            path.moveTo(poly.get(0)[0], poly.get(0)[1]);
            for (int i = 1; i < poly.size(); i++) {
                path.lineTo(poly.get(i)[0], poly.get(i)[1]);
            }
            path.closePath();
            mergedArea.add(new Area(path));
        }
        List<List<float[]>> result = new ArrayList<>();
        PathIterator pi = mergedArea.getPathIterator(null);
        float[] coords = new float[6];
        List<float[]> currentPoly = null;
        while (!pi.isDone()) {
            int type = pi.currentSegment(coords);
            if (type == PathIterator.SEG_MOVETO) {
                currentPoly = new ArrayList<>();
                currentPoly.add(new float[]{coords[0], coords[1]});
            } else if (type == PathIterator.SEG_LINETO) {
                if (currentPoly != null) currentPoly.add(new float[]{coords[0], coords[1]});
            } else if (type == PathIterator.SEG_CLOSE) {
                if (currentPoly != null) {
                    if (currentPoly.size() > 1) {
                        float[] first = currentPoly.get(0);
                        float[] last = currentPoly.get(currentPoly.size() - 1);
                        // The outline may repeat its first point before closing, and that
                        // near-duplicate within 0.1 is dropped so it doesn't become a zero-length
                        // edge.
                        if (Math.abs(first[0] - last[0]) < 0.1f && Math.abs(first[1] - last[1]) < 0.1f) {
                            currentPoly.remove(currentPoly.size() - 1);
                        }
                    }
                    if (currentPoly.size() >= 3) result.add(currentPoly);
                    currentPoly = null;
                }
            }
            pi.next();
        }
        return result;
    }

    /**
     * Ear clipping. The first sum is minus twice the shoelace area, so a positive value marks the
     * opposite winding, and reversing it gives one fixed orientation. A vertex is an ear when its
     * corner is convex (cp > 0) and no other vertex lies inside or on the triangle. If a pass
     * finds no ear, the loop stops and only the triangles clipped so far are returned.
     */
    public static List<float[]> triangulate(List<float[]> poly) {
        List<float[]> triangles = new ArrayList<>();
        if (poly.size() < 3) return triangles;
        float area = 0;
        for (int i = 0; i < poly.size(); i++) {
            int j = (i + 1) % poly.size();
            area += (poly.get(j)[0] - poly.get(i)[0]) * (poly.get(j)[1] + poly.get(i)[1]);
        }
        List<float[]> working = new ArrayList<>(poly);
        if (area > 0) Collections.reverse(working);
        boolean earFound;
        while (working.size() > 3) {
            earFound = false;
            for (int i = 0; i < working.size(); i++) {
                int prev = i == 0 ? working.size() - 1 : i - 1;
                int next = i == working.size() - 1 ? 0 : i + 1;
                float[] p = working.get(prev), c = working.get(i), n = working.get(next);
                float cp = (n[0] - c[0]) * (p[1] - c[1]) - (n[1] - c[1]) * (p[0] - c[0]);
                if (cp > 0) {
                    boolean empty = true;
                    for (int j = 0; j < working.size(); j++) {
                        if (j == prev || j == i || j == next) continue;
                        if (isPointInTriangle(working.get(j), p, c, n)) {
                            empty = false; break;
                        }
                    }
                    if (empty) {
                        triangles.add(p); triangles.add(c); triangles.add(n);
                        working.remove(i);
                        earFound = true;
                        break;
                    }
                }
            }
            if (!earFound) break;
        }
        if (working.size() == 3) {
            triangles.add(working.get(0)); triangles.add(working.get(1)); triangles.add(working.get(2));
        }
        return triangles;
    }

    /**
     * Corner cutting: every edge is replaced by its points at one quarter and three quarters, so n
     * vertices become 2n per pass. The edge (0,0)-(100,0) yields (25,0) and (75,0). Rings under
     * four vertices are returned unchanged.
     */
    private static List<float[]> smoothPolygon(List<float[]> poly, int iterations) {
        if (iterations <= 0 || poly.size() < 4) return poly;
        List<float[]> current = new ArrayList<>(poly);
        for (int iter = 0; iter < iterations && current.size() >= 4; iter++) {
            List<float[]> next = new ArrayList<>();
            for (int i = 0; i < current.size(); i++) {
                float[] p0 = current.get(i);
                float[] p1 = current.get((i + 1) % current.size());
                float[] q = {0.75f * p0[0] + 0.25f * p1[0], 0.75f * p0[1] + 0.25f * p1[1]};
                float[] r = {0.25f * p0[0] + 0.75f * p1[0], 0.25f * p0[1] + 0.75f * p1[1]};
                next.add(q);
                next.add(r);
            }
            current = next;
        }
        return current;
    }

    /**
     * The three edge signs disagree only when the point is outside. Zero counts as neither, so
     * points on an edge are inside for either winding.
     */
    private static boolean isPointInTriangle(float[] pt, float[] v1, float[] v2, float[] v3) {
        float d1 = sign(pt, v1, v2);
        float d2 = sign(pt, v2, v3);
        float d3 = sign(pt, v3, v1);
        boolean hasNeg = (d1 < 0) || (d2 < 0) || (d3 < 0);
        boolean hasPos = (d1 > 0) || (d2 > 0) || (d3 > 0);
        return !(hasNeg && hasPos);
    }

    private static float sign(float[] p1, float[] p2, float[] p3) {
        return (p1[0] - p3[0]) * (p2[1] - p3[1]) - (p2[0] - p3[0]) * (p1[1] - p3[1]);
    }

    /**
     * Emits one quad per segment, offset half the thickness each way along the segment's normal. A
     * zero-length segment is given a tiny x direction so the normalisation never divides by zero.
     */
    private static void drawThickLine(BufferBuilder buffer, Matrix4f matrix, float x1, float z1, float x2, float z2, float thickness, float r, float g, float b, float a) {
        float dx = x2 - x1;
        float dz = z2 - z1;
        float len = (float)Math.sqrt(dx * dx + dz * dz);

        if (len < 0.001f) {
            dx = 0.001f;
            dz = 0.0f;
            len = 0.001f;
        }

        dx /= len;
        dz /= len;

        float px = -dz * thickness * 0.5f;
        float pz = dx * thickness * 0.5f;

        buffer.addVertex(matrix, x1 - px, z1 - pz, 0).setColor(r, g, b, a);
        buffer.addVertex(matrix, x1 + px, z1 + pz, 0).setColor(r, g, b, a);
        buffer.addVertex(matrix, x2 + px, z2 + pz, 0).setColor(r, g, b, a);
        buffer.addVertex(matrix, x2 - px, z2 - pz, 0).setColor(r, g, b, a);
    }

    /**
     * Unlike the radar view, this pose subtracts the view centre, so player polygons stay in world
     * coordinates. Finished severe and flood polygons are merged per type; tornado-type polygons,
     * the one being drawn and any with fewer than three points are drawn one at a time.
     */
    public static void drawPlayerWarnings(GuiGraphics g, List<CustomPolygon> customPolygons, CustomPolygon inProgress, double mouseWorldX, double mouseWorldZ, int cx, int cy, double zoom, double viewX, double viewZ) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        g.pose().pushPose();
        g.pose().translate(cx, cy, 0);
        g.pose().scale((float)zoom, (float)zoom, 1.0f);
        g.pose().translate(-viewX, -viewZ, 0);

        Matrix4f polyMatrix = g.pose().last().pose();
        Tesselator tess = Tesselator.getInstance();

        List<CustomPolygon> allPolys = new ArrayList<>(customPolygons);
        if (inProgress != null && !inProgress.points.isEmpty()) allPolys.add(inProgress);

        // The pulse swings between 0.70 and 1.00 with a period of about 1.57 s.
        float pulse = (float)(Math.sin(System.currentTimeMillis() / 250.0) * 0.15f + 0.85f);

        List<List<float[]>> severeToMerge = new ArrayList<>();
        List<List<float[]>> floodToMerge = new ArrayList<>();
        List<CustomPolygon> individualToDraw = new ArrayList<>();

        for (CustomPolygon poly : allPolys) {
            if (poly.points.isEmpty()) continue;
            boolean isCurrentDrawing = (poly == inProgress);

            // The in-progress polygon is never merged, even once it has three points, so it keeps
            // its open outline and follows the mouse.
            if (isCurrentDrawing || poly.points.size() < 3) {
                individualToDraw.add(poly);
            } else {
                if (poly.warningType == 1) severeToMerge.add(poly.points);
                else if (poly.warningType == 2) floodToMerge.add(poly.points);
                else individualToDraw.add(poly);
            }
        }

        if (!severeToMerge.isEmpty()) drawMergedCategory(tess, polyMatrix, severeToMerge, 1.0f, 0.8f, 0.0f, 0.30f * pulse, zoom);
        if (!floodToMerge.isEmpty()) drawMergedCategory(tess, polyMatrix, floodToMerge, 0.0f, 1.0f, 0.0f, 0.25f * pulse, zoom);

        for (CustomPolygon poly : individualToDraw) {
            // Red is the default, so warningType 0 and any other unknown type draw as tornado.
            float r = 1.0f, green = 0.0f, b = 0.0f, baseAlpha = 0.35f;
            if (poly.warningType == 1) { r = 1.0f; green = 0.8f; b = 0.0f; baseAlpha = 0.30f; }
            else if (poly.warningType == 2) { r = 0.0f; green = 1.0f; b = 0.0f; baseAlpha = 0.25f; }
            boolean isCurrentDrawing = (poly == inProgress);
            float currentAlpha = isCurrentDrawing ? baseAlpha : baseAlpha * pulse;

            if (poly.points.size() >= 3 && !isCurrentDrawing) {
                drawMergedCategory(tess, polyMatrix, Collections.singletonList(poly.points), r, green, b, currentAlpha, zoom);
            }

            // An open polyline is drawn through the points in order. For the in-progress polygon a
            // last segment runs to the mouse position, giving a line that follows the cursor.
            if (poly.points.size() >= 1 && (isCurrentDrawing || poly.points.size() < 3)) {
                BufferBuilder polyLine = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
                float thick = 2.5f / (float)zoom;
                float lineAlpha = isCurrentDrawing ? 0.8f : pulse;
                for (int i = 0; i < poly.points.size() - 1; i++) {
                    float[] p1 = poly.points.get(i), p2 = poly.points.get(i+1);
                    drawThickLine(polyLine, polyMatrix, p1[0], p1[1], p2[0], p2[1], thick, r, green, b, lineAlpha);
                }
                if (isCurrentDrawing) {
                    float[] lastPt = poly.points.get(poly.points.size() - 1);
                    drawThickLine(polyLine, polyMatrix, lastPt[0], lastPt[1], (float)mouseWorldX, (float)mouseWorldZ, thick, r, green, b, 0.8f);
                } else if (poly.points.size() >= 3) {
                    float[] p1 = poly.points.get(poly.points.size() - 1);
                    float[] p2 = poly.points.get(0);
                    drawThickLine(polyLine, polyMatrix, p1[0], p1[1], p2[0], p2[1], thick, r, green, b, lineAlpha);
                }
                BufferUploader.drawWithShader(polyLine.buildOrThrow());
            }
        }
        g.pose().popPose();
    }

    /**
     * Shows a box only over a radar warning. The first warning that contains the position wins,
     * and the world position goes through the radar frame just like the alerts. The § codes are
     * Minecraft formatting colours: light purple, red, yellow, grey and dark grey.
     */
    public static void drawHoverOverlay(GuiGraphics g, Font font, int mouseX, int mouseY, double worldX, double worldZ, List<StormCell> cells) {
        String coordsText = String.format("Location: X: %d, Z: %d", (int)worldX, (int)worldZ);
        String warningType = null;
        String windText = null;

        for (IssuedWarning warning : ACTIVE_WARNINGS) {
            if (isInRadarPolygon(worldX, worldZ, warning.polygon)) {
                windText = String.format("Est. Max Wind: %.0f mph", warning.highestWindSpeed);
                if (warning.tier == WarningTier.EMERGENCY) warningType = "§dTORNADO EMERGENCY";
                else if (warning.tier == WarningTier.TORNADO) warningType = "§cTORNADO WARNING";
                else warningType = "§eSEVERE THUNDERSTORM WARNING";
                break;
            }
        }

        if (warningType == null) return;

        List<String> tooltipLines = new ArrayList<>();
        tooltipLines.add(warningType);
        tooltipLines.add("§7" + windText);
        tooltipLines.add("§8" + coordsText);

        int width = 0;
        for (String line : tooltipLines) {
            int w = font.width(line);
            if (w > width) width = w;
        }
        int boxWidth = width + 8;
        // Each line takes 12 pixels plus 6 of padding, so three lines give a 42-pixel box.
        int boxHeight = tooltipLines.size() * 12 + 6;

        int drawX = mouseX + 12;
        int drawY = mouseY - 12;
        // A box that would run off the right edge flips to the left of the cursor. Vertically it
        // is pushed up off the bottom and then held at the top edge.
        if (drawX + boxWidth > g.guiWidth()) drawX = mouseX - boxWidth - 12;
        if (drawY + boxHeight > g.guiHeight()) drawY = g.guiHeight() - boxHeight;
        if (drawY < 0) drawY = 0;

        g.fill(drawX, drawY, drawX + boxWidth, drawY + boxHeight, 0xDD000000);
        g.renderOutline(drawX, drawY, boxWidth, boxHeight, 0xFF555555);

        int textY = drawY + 4;
        for (String line : tooltipLines) {
            g.drawString(font, line, drawX + 4, textY, 0xFFFFFF);
            textY += 12;
        }
    }
}

/*
 * Turns radar reflectivity and velocity grids into storm cells and a summary of them. analyzeCells
 * samples a grid, maps each sample onto the data grid, keeps samples with enough reflectivity and
 * strong shear between their left and right velocity neighbours, and groups them into cells.
 * analyzeGateToGate runs it and reduces the cells to the strongest speed, its warning tier, that
 * cell's centre, and the nearest cell's distance and bearing from an origin. The returned
 * ScanResult holds copies of the cells made by copyCells.
 */
package org.r.lwm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class RadarAnalysis {
    private RadarAnalysis() {
    }

    public record ScanResult(
            float gateToGateMph,
            int tier,
            int cellCount,
            List<TornadoTrackerScreen.StormCell> cells,
            float strongestCellX,
            float strongestCellZ,
            float nearestCellDistance,
            float nearestCellBearing
    ) {
        /**
         * Short form for results without position data: the strongest position is 0,0 and
         * nearestCellDistance is -1, the same value analyzeGateToGate leaves when it finds no
         * cell.
         */
        public ScanResult(float gateToGateMph, int tier, int cellCount, List<TornadoTrackerScreen.StormCell> cells) {
            this(gateToGateMph, tier, cellCount, cells, 0f, 0f, -1f, 0f);
        }

        public boolean hasCells() {
            return cellCount > 0;
        }
    }

    public static final ScanResult EMPTY_SCAN = new ScanResult(0f, 0, 0, Collections.emptyList());

    public static List<TornadoTrackerScreen.StormCell> analyzeCells(Map<Long, Float> refMap, Map<Long, Float> velMap, int renderRes) {
        // A missing or empty map gives no cells, so analyzeGateToGate then reports speed 0, tier 0
        // and distance -1.
        if (refMap == null || velMap == null || refMap.isEmpty() || velMap.isEmpty()) {
            return Collections.emptyList();
        }

        int dataRes = Math.max(1, TornadoTrackerEvent.RADAR_RESOLUTION);
        int dataGrid = (dataRes * 2) + 1;
        int safeRenderRes = Math.max(8, renderRes);
        float step = TornadoTrackerEvent.RADAR_SIM_SIZE / safeRenderRes;
        // Stride between samples: renderRes 200 gives 2, and any value under 192 gives 1.
        int sampleStep = Math.max(1, safeRenderRes / 96);
        // A sample closer than this to a cell's current centre can join that cell, and the
        // distance is never less than 150: a step of 10 gives 35, so 150 is used.
        float groupingDist = Math.max(step * 3.5f, 150f);
        float groupingDistSqr = groupingDist * groupingDist;
        List<TornadoTrackerScreen.StormCell> cells = new ArrayList<>();

        for (int x = -safeRenderRes; x < safeRenderRes; x += sampleStep) {
            for (int z = -safeRenderRes; z < safeRenderRes; z += sampleStep) {
                // Scales the sample index onto the data grid and rounds it, so several samples can
                // land on the same data point.
                int mapX = Math.round(((float) x / safeRenderRes) * dataRes);
                int mapZ = Math.round(((float) z / safeRenderRes) * dataRes);

                float ref = getMapValue(refMap, mapX, mapZ, dataRes, dataGrid);
                // Skips missing data and any reflectivity under 5 once scaled by 75, the same dBZ
                // scale that resolveColor uses.
                if (ref == -999.0f || (ref * 75.0f) < 5.0f) {
                    continue;
                }

                float left = getMapValue(velMap, mapX - 1, mapZ, dataRes, dataGrid);
                float right = getMapValue(velMap, mapX + 1, mapZ, dataRes, dataGrid);
                if (left == -999.0f || right == -999.0f) {
                    continue;
                }

                // Shear is the difference between the velocities one data column to each side:
                // left 25 and right -15 give 40, which shearToMph turns into about 67.1, above the
                // 58 cut-off.
                float shear = Math.abs(left - right);
                float gateToGateMph = shearToMph(shear);
                if (gateToGateMph <= 58.0f) {
                    continue;
                }

                float px = x * step;
                float pz = z * step;
                TornadoTrackerScreen.StormCell closest = null;
                float minDistSqr = Float.MAX_VALUE;

                // Greedy grouping: the sample joins the nearest existing cell whose centre is
                // within groupingDist, or else starts a new one, so the result depends on scan
                // order.
                for (TornadoTrackerScreen.StormCell cell : cells) {
                    float distSqr = distanceSqr(cell.getCenterX(), cell.getCenterZ(), px, pz);
                    if (distSqr < groupingDistSqr && distSqr < minDistSqr) {
                        minDistSqr = distSqr;
                        closest = cell;
                    }
                }

                if (closest != null) {
                    closest.add(px, pz, gateToGateMph);
                } else {
                    TornadoTrackerScreen.StormCell cell = new TornadoTrackerScreen.StormCell();
                    cell.add(px, pz, gateToGateMph);
                    cells.add(cell);
                }
            }
        }

        // Cells built from fewer than four samples are dropped.
        cells.removeIf(c -> c.points.size() < 4);
        return cells;
    }

    public static ScanResult analyzeGateToGate(Map<Long, Float> refMap, Map<Long, Float> velMap, int renderRes) {
        return analyzeGateToGate(refMap, velMap, renderRes, 0.0D, 0.0D);
    }

    public static ScanResult analyzeGateToGate(Map<Long, Float> refMap, Map<Long, Float> velMap, int renderRes, double originX, double originZ) {
        List<TornadoTrackerScreen.StormCell> cells = analyzeCells(refMap, velMap, renderRes);
        float maxMph = 0.0f;
        int tier = 0;
        float strongestCellX = 0.0f;
        float strongestCellZ = 0.0f;
        float nearestCellDistance = -1.0f;
        float nearestCellBearing = 0.0f;

        // The tier and centre change only when a cell beats the running maximum, so they belong to
        // the strongest cell, and on a tie the earlier cell wins.
        for (TornadoTrackerScreen.StormCell cell : cells) {
            if (cell.maxWindSpeed > maxMph) {
                maxMph = cell.maxWindSpeed;
                tier = warningTier(maxMph);
                strongestCellX = cell.getCenterX();
                strongestCellZ = cell.getCenterZ();
            }

            float dx = (float) (cell.getCenterX() - originX);
            float dz = (float) (cell.getCenterZ() - originZ);
            float distance = (float) Math.sqrt((dx * dx) + (dz * dz));
            if (nearestCellDistance < 0f || distance < nearestCellDistance) {
                nearestCellDistance = distance;
                nearestCellBearing = compassBearing(dx, dz);
            }
        }

        return new ScanResult(maxMph, tier, cells.size(), copyCells(cells), strongestCellX, strongestCellZ, nearestCellDistance, nearestCellBearing);
    }

    /**
     * Builds fresh cells from the points of each source cell. Each point is added with the cell's
     * maxWindSpeed, and the vector history and dx, dz are carried over.
     */
    public static List<TornadoTrackerScreen.StormCell> copyCells(List<TornadoTrackerScreen.StormCell> cells) {
        if (cells == null || cells.isEmpty()) {
            return Collections.emptyList();
        }
        List<TornadoTrackerScreen.StormCell> copies = new ArrayList<>(cells.size());
        for (TornadoTrackerScreen.StormCell cell : cells) {
            TornadoTrackerScreen.StormCell copy = new TornadoTrackerScreen.StormCell();
            for (float[] point : cell.points) {
                copy.add(point[0], point[1], cell.maxWindSpeed);
            }
            copy.vectorHistory.addAll(cell.vectorHistory);
            copy.dx = cell.dx;
            copy.dz = cell.dz;
            copies.add(copy);
        }
        return copies;
    }

    /**
     * Lower bounds of 75, 100, 140 and 190 give tiers 1 to 4: 120 gives 2, and 74.9 gives 0.
     */
    public static int warningTier(float gateToGateMph) {
        if (gateToGateMph >= 190.0f) return 4;
        if (gateToGateMph >= 140.0f) return 3;
        if (gateToGateMph >= 100.0f) return 2;
        if (gateToGateMph >= 75.0f) return 1;
        return 0;
    }

    public static float shearToMph(float shear) {
        // Half the shear times 2.23694 times 1.5: a shear of 40 gives 20 * 2.23694 * 1.5, about
        // 67.1.
        return shear / 2.0f * 2.23694f * 1.5f;
    }

    private static float getMapValue(Map<Long, Float> map, int x, int z, int res, int grid) {
        // Coordinates outside -res..res and missing keys both give the -999 sentinel that callers
        // test for.
        if (map == null || x < -res || x > res || z < -res || z > res) {
            return -999.0f;
        }
        // Keys are row-major, with both axes shifted by res + 1: with res 2 and grid 5, (-2, -2)
        // gives 1 + 1 * 5 = 6 and (2, 2) gives 5 + 5 * 5 = 30.
        long id = (x + res + 1) + ((long) (z + res + 1) * grid);
        Float val = map.get(id);
        return val != null ? val : -999.0f;
    }

    private static float distanceSqr(float x1, float z1, float x2, float z2) {
        float dx = x2 - x1;
        float dz = z2 - z1;
        return (dx * dx) + (dz * dz);
    }

    public static float compassBearing(float dx, float dz) {
        // Degrees clockwise from negative Z: dx 0 and dz -10 give 0, and dx 10 and dz 0 give 90.
        return (float) ((Math.toDegrees(Math.atan2(dx, -dz)) + 360.0D) % 360.0D);
    }
}

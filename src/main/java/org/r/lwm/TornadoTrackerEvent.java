/*
 * Runs on every level tick to mirror a linked radar's reflectivity and velocity maps into shared
 * static maps, and on the client to fill a station's weather readings and a rolling radar history.
 * Every fifth tick event, the linked radar's block entity is read through reflection, with field
 * lookups cached per class. Its maps are copied, the resolution and simulated size are updated,
 * and storm research is recorded at most once per 200 game ticks on each side. On the client,
 * every twentieth tick stores a history frame and refreshes wind, dew point, soil moisture and
 * five daily risk labels. All state is static, so every level and both logical sides share the
 * same links, maps and counters.
 */
package org.r.lwm;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.r.lwm.client.ClientAccess;

@EventBusSubscriber(modid = "lwm")
public class TornadoTrackerEvent {
    public static BlockPos LINKED_RADAR = null;
    public static BlockPos LINKED_STATION = null;
    public static BlockPos LAST_SCAN_POS = null;
    /**
     * Each update swaps in a whole new map instead of changing the current one, so a reader
     * holding the old reference never sees a half-filled map.
     */
    public static volatile Map<Long, Float> REFLECTIVITY_MAP = new ConcurrentHashMap<>();
    public static volatile Map<Long, Float> VELOCITY_MAP = new ConcurrentHashMap<>();

    /**
     * Frames are added and trimmed in pairs with VEL_HISTORY, so index i of each list is the same
     * moment. Both lists are guarded by locking on REF_HISTORY alone.
     */
    public static final LinkedList<Map<Long, Float>> REF_HISTORY = new LinkedList<>();
    public static final LinkedList<Map<Long, Float>> VEL_HISTORY = new LinkedList<>();
    public static final int MAX_HISTORY_FRAMES = 60;

    /**
     * Overwritten on every radar read by readClientRadarResolution, which falls back to the same
     * 64.
     */
    public static int RADAR_RESOLUTION = 64;
    /**
     * 8192 when the radar reports a range upgrade, otherwise 2048.
     */
    public static float RADAR_SIM_SIZE = 2048.0f;

    /**
     * Shared by every level that fires the tick event, so the radar read follows every fifth event
     * overall, not every fifth tick of one level.
     */
    private static int updateTimer = 0;
    private static int historyTimer = 0;
    /**
     * -1 means no award yet on that side. Client and server keep separate ticks, so one side's
     * award never blocks the other's.
     */
    private static long lastClientResearchAwardTick = -1L;
    private static long lastServerResearchAwardTick = -1L;

    /**
     * Holds a RadarFields entry even when lookups found nothing, so a class missing a field is
     * searched only once.
     */
    private static final Map<Class<?>, RadarFields> RADAR_FIELD_CACHE = new ConcurrentHashMap<>();
    /**
     * The dimension in which each linked position was last seen holding its device, since a link
     * holds only the position.
     */
    private static final Map<BlockPos, ResourceKey<Level>> LINK_DIMENSIONS = new ConcurrentHashMap<>();
    /**
     * Set after the first lookup attempt, even a failed one, so the config class is searched only
     * once.
     */
    private static volatile boolean clientRadarResolutionFieldInitialized = false;
    private static volatile Field clientRadarResolutionField = null;

    /**
     * Day-1 label and its display color. The grey is the value for no signal, which
     * resetStationSignal restores.
     */
    public static String CURRENT_SPC_OUTLOOK = "NO SIGNAL";
    public static int CURRENT_SPC_COLOR = 0xAAAAAA;

    public static float currentWindSpeed = 0.0f;
    public static float currentDewPoint = 0.0f;
    public static float currentSoilMoisture = 0.0f;
    public static String day2Risk = "NO SIGNAL";
    public static String day3Risk = "NO SIGNAL";
    public static String day4Risk = "NO SIGNAL";
    public static String day5Risk = "NO SIGNAL";

    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        Level level = event.getLevel();

        LinkCache.applyCachedLinks();

        // A link is dropped only when its chunk is loaded and the block is no longer a radar, in the
        // dimension where the radar was seen; an unloaded radar keeps its link.
        if (LINKED_RADAR != null && level.isLoaded(LINKED_RADAR) && linkLost(level, LINKED_RADAR, RadarLinkHelper.isWeatherRadar(level, LINKED_RADAR))) {
            LINKED_RADAR = null;
            LAST_SCAN_POS = null;
            LinkCache.clearRadar();
            REFLECTIVITY_MAP = new ConcurrentHashMap<>();
            VELOCITY_MAP = new ConcurrentHashMap<>();
            synchronized (REF_HISTORY) {
                REF_HISTORY.clear();
                VEL_HISTORY.clear();
            }
        }

        if (LINKED_STATION != null && level.isLoaded(LINKED_STATION) && linkLost(level, LINKED_STATION, WeatherStationLinkHelper.isWeatherStation(level, LINKED_STATION))) {
            LINKED_STATION = null;
            LinkCache.clearStation();
            CURRENT_SPC_OUTLOOK = "NO SIGNAL";
            CURRENT_SPC_COLOR = 0xAAAAAA;
        }

        // The radar read below runs only on the fifth call. The client history step further down
        // still runs on every call.
        if (++updateTimer >= 5) {
            updateTimer = 0;

            if (LINKED_RADAR != null && level.isLoaded(LINKED_RADAR)) {
                BlockEntity radarBe = level.getBlockEntity(LINKED_RADAR);
                if (radarBe != null) {
                    try {
                        RadarFields radarFields = getRadarFields(radarBe.getClass());
                        // Returning here leaves the whole tick, so this call also skips the client
                        // history and station update.
                        if (radarFields.reflectivityMap() == null || radarFields.velocityMap() == null) {
                            return;
                        }
                        Map<Long, Float> rawRef = (Map<Long, Float>) radarFields.reflectivityMap().get(radarBe);
                        Map<Long, Float> rawVel = (Map<Long, Float>) radarFields.velocityMap().get(radarBe);

                        // A null map keeps the previous copy. Copying into a ConcurrentHashMap
                        // throws on a null key or value, and the catch below absorbs that.
                        if (rawRef != null) {
                            REFLECTIVITY_MAP = new ConcurrentHashMap<>(rawRef);
                        }
                        if (rawVel != null) {
                            VELOCITY_MAP = new ConcurrentHashMap<>(rawVel);
                        }
                        // The position of the last successful read, cleared together with the
                        // link.
                        LAST_SCAN_POS = LINKED_RADAR;
                        RADAR_RESOLUTION = readClientRadarResolution();
                        boolean hasUpgrade = false;
                        if (radarFields.hasRangeUpgrade() != null) {
                            hasUpgrade = radarFields.hasRangeUpgrade().getBoolean(radarBe);
                        }
                        RADAR_SIM_SIZE = hasUpgrade ? 8192.0f : 2048.0f;
                        // shouldAwardStormResearch stores the tick when it returns true, so it
                        // must be called once per read.
                        if (shouldAwardStormResearch(level)) {
                            awardStormResearch(level);
                        }
                    } catch (Exception e) {
                        if (Config.enableDebugLogging) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

        if (level.isClientSide) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null || mc.player == null) {
                return;
            }

            // Adding 5 on every client tick and resetting at 100 gives a history frame and station
            // refresh every 20 ticks.
            historyTimer += 5;
            if (historyTimer >= 100) {
                historyTimer = 0;

                // With no reflectivity data, as after a lost link, no frame is stored and the
                // history stops growing.
                if (!REFLECTIVITY_MAP.isEmpty()) {
                    synchronized (REF_HISTORY) {
                        REF_HISTORY.addLast(new HashMap<>(REFLECTIVITY_MAP));
                        VEL_HISTORY.addLast(new HashMap<>(VELOCITY_MAP));
                        // Only the reflectivity list is measured, which holds because both lists
                        // always grow and shrink together. The cap keeps at most 60 frames, about
                        // 1200 ticks of history at this rate.
                        if (REF_HISTORY.size() > MAX_HISTORY_FRAMES) {
                            REF_HISTORY.removeFirst();
                            VEL_HISTORY.removeFirst();
                        }
                    }
                }

                // The event's level is the client's own; it is passed instead of mc.level, so that
                // loading this class never needs the client level class.
                if (LINKED_STATION != null && level.isLoaded(LINKED_STATION)) {
                    try {
                        if (PmWeatherCompat.hasWeatherData(level)) {
                            Vec3 wind = PmWeatherCompat.wind(LINKED_STATION, level);
                            currentWindSpeed = (float) wind.length();

                            currentDewPoint = PmWeatherCompat.sampleSurface(level, LINKED_STATION, 0)
                                    .map(sfc -> PmWeatherCompat.celsiusToFahrenheit(sfc.dewpoint()))
                                    .orElse(0.0f);

                            currentSoilMoisture = PmWeatherCompat.soilMoisture(level, LINKED_STATION).orElse(0.0f);

                            Vec3 stationCenter = LINKED_STATION.getCenter();
                            // Each call covers one 24000-tick day window, day 1 from 0 to 24000
                            // through day 5 from 96000 to 120000.
                            float maxRiskDay1 = PmWeatherCompat.maxSoundingRisk(level, stationCenter, 0, 24000, 200);
                            float maxRiskDay2 = PmWeatherCompat.maxSoundingRisk(level, stationCenter, 24000, 48000, 400);
                            float maxRiskDay3 = PmWeatherCompat.maxSoundingRisk(level, stationCenter, 48000, 72000, 800);
                            float maxRiskDay4 = PmWeatherCompat.maxSoundingRisk(level, stationCenter, 72000, 96000, 1200);
                            float maxRiskDay5 = PmWeatherCompat.maxSoundingRisk(level, stationCenter, 96000, 120000, 1600);

                            // Only day 1 goes through setSPC and gets a color. Days 2 to 5 are
                            // stored as upper-case labels only.
                            setSPC(PmWeatherCompat.riskToString(maxRiskDay1).toUpperCase());
                            day2Risk = PmWeatherCompat.riskToString(maxRiskDay2).toUpperCase();
                            day3Risk = PmWeatherCompat.riskToString(maxRiskDay3).toUpperCase();
                            day4Risk = PmWeatherCompat.riskToString(maxRiskDay4).toUpperCase();
                            day5Risk = PmWeatherCompat.riskToString(maxRiskDay5).toUpperCase();
                        } else {
                            resetStationSignal();
                        }
                    } catch (Exception e) {
                        if (Config.enableDebugLogging) {
                            e.printStackTrace();
                        }
                        resetStationSignal();
                    }
                }
            }
        }
    }

    /**
     * A device present at pos records this level's dimension. A missing one loses its link only in
     * the dimension where it was last seen, or in any dimension if it was never seen, so another
     * dimension with a chunk loaded at the same coordinates leaves the link alone.
     */
    private static boolean linkLost(Level level, BlockPos pos, boolean present) {
        if (present) {
            LINK_DIMENSIONS.put(pos, level.dimension());
            return false;
        }
        // With no recorded dimension, the default is this level's own, so the link is lost. A
        // radar recorded in the overworld but missing at the same coordinates in the nether is
        // kept.
        return level.dimension().equals(LINK_DIMENSIONS.getOrDefault(pos, level.dimension()));
    }

    /**
     * One RadarFields per concrete block-entity class, built on first use.
     */
    private static RadarFields getRadarFields(Class<?> radarClass) {
        return RADAR_FIELD_CACHE.computeIfAbsent(radarClass, clazz -> new RadarFields(
                findField(clazz, "reflectivityMap"),
                findField(clazz, "velocityMap"),
                findField(clazz, "hasRangeUpgrade")));
    }

    private static Field findField(Class<?> type, String name) {
        Class<?> current = type;
        // Climbs the superclass chain so fields declared in a parent class are also found. Returns
        // null when no class below Object declares the name.
        while (current != null && current != Object.class) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    private static void awardStormResearch(Level level) {
        // Needs both maps. Without reflectivity or velocity there is nothing to analyze.
        if (REFLECTIVITY_MAP.isEmpty() || VELOCITY_MAP.isEmpty()) {
            return;
        }

        // The smaller map size counts as the sample total for the scan.
        int samples = Math.min(REFLECTIVITY_MAP.size(), VELOCITY_MAP.size());
        RadarAnalysis.ScanResult result = RadarAnalysis.analyzeGateToGate(
                REFLECTIVITY_MAP,
                VELOCITY_MAP,
                Math.min(Config.stormScannerRadius + 160, Config.radarResolution));

        if (level instanceof ServerLevel serverLevel) {
            for (ServerPlayer player : serverLevel.players()) {
                // Players within 768 blocks of the radar are credited, compared by squared
                // distance. If no radar is linked, every player in the level is credited.
                if (LINKED_RADAR == null || player.blockPosition().distSqr(LINKED_RADAR) <= 768.0 * 768.0) {
                    StormResearch.recordScan(player, level.getGameTime(), samples, result.gateToGateMph(), result.tier());
                }
            }
        } else if (level.isClientSide()) {
            // Through ClientAccess, so that loading this class never needs the client player class.
            Player player = ClientAccess.player();
            if (player != null) {
                StormResearch.recordScan(player, level.getGameTime(), samples, result.gateToGateMph(), result.tier());
            }
        }
    }

    /**
     * Throttles awards to one per 200 game ticks per side. Example: last award at 1000, a call at
     * 1150 gives 150 < 200 and returns false. A call at 1200 returns true and stores 1200. A call
     * at 500 is before the stored tick, so it also returns true and stores 500.
     */
    private static boolean shouldAwardStormResearch(Level level) {
        long gameTime = level.getGameTime();
        if (level.isClientSide()) {
            // A game time before the stored tick, as in a world joined with an earlier time, does
            // not block the award.
            if (lastClientResearchAwardTick >= 0 && gameTime >= lastClientResearchAwardTick && gameTime - lastClientResearchAwardTick < 200) {
                return false;
            }
            lastClientResearchAwardTick = gameTime;
            return true;
        }
        if (lastServerResearchAwardTick >= 0 && gameTime >= lastServerResearchAwardTick && gameTime - lastServerResearchAwardTick < 200) {
            return false;
        }
        lastServerResearchAwardTick = gameTime;
        return true;
    }

    /**
     * Double-checked lazy lookup: the flag is rechecked inside the lock so only one thread
     * resolves the field.
     */
    private static int readClientRadarResolution() {
        if (!clientRadarResolutionFieldInitialized) {
            synchronized (TornadoTrackerEvent.class) {
                if (!clientRadarResolutionFieldInitialized) {
                    try {
                        Class<?> configClass = Class.forName("dev.protomanly.pmweather.config.ClientConfig");
                        clientRadarResolutionField = configClass.getDeclaredField("radarResolution");
                        clientRadarResolutionField.setAccessible(true);
                    } catch (Exception ignored) {
                        clientRadarResolutionField = null;
                    }
                    clientRadarResolutionFieldInitialized = true;
                }
            }
        }
        if (clientRadarResolutionField == null) {
            // 64 is used when the config class or field cannot be found, when its value is neither
            // type below, or when reading it fails.
            return 64;
        }
        try {
            Object configVal = clientRadarResolutionField.get(null);
            // Accepts either a config-spec int value or a plain Integer.
            if (configVal instanceof ModConfigSpec.IntValue val) {
                return val.get();
            }
            if (configVal instanceof Integer val) {
                return val;
            }
        } catch (Exception ignored) {
        }
        return 64;
    }

    /**
     * Puts every station reading back to its starting value, as if no station were linked.
     */
    private static void resetStationSignal() {
        CURRENT_SPC_OUTLOOK = "NO SIGNAL";
        CURRENT_SPC_COLOR = 0xAAAAAA;
        currentWindSpeed = 0.0f;
        currentDewPoint = 0.0f;
        currentSoilMoisture = 0.0f;
        day2Risk = "NO SIGNAL";
        day3Risk = "NO SIGNAL";
        day4Risk = "NO SIGNAL";
        day5Risk = "NO SIGNAL";
    }

    /**
     * Any component is null when findField found no field of that name in the class hierarchy.
     */
    private record RadarFields(Field reflectivityMap, Field velocityMap, Field hasRangeUpgrade) {
    }

    /**
     * The first matching keyword wins, in the order listed. Example: "MDT" falls through the
     * earlier checks and gets red (0xFF0000). A label that matches no keyword gets white.
     */
    private static void setSPC(String spcData) {
        CURRENT_SPC_OUTLOOK = spcData;
        if (spcData.contains("TSTM") || spcData.contains("NONE")) CURRENT_SPC_COLOR = 0x88FF88;
        else if (spcData.contains("MRGL")) CURRENT_SPC_COLOR = 0x00FF00;
        else if (spcData.contains("SLGT")) CURRENT_SPC_COLOR = 0xFFFF00;
        else if (spcData.contains("ENH")) CURRENT_SPC_COLOR = 0xFFA500;
        else if (spcData.contains("MDT")) CURRENT_SPC_COLOR = 0xFF0000;
        else if (spcData.contains("HIGH")) CURRENT_SPC_COLOR = 0xFF00FF;
        else CURRENT_SPC_COLOR = 0xFFFFFF;
    }

    /**
     * Return the last stored readings, which are zero after a lost signal or failed refresh.
     */
    public static float getWindSpeed() { return currentWindSpeed; }
    public static float getDewPoint() { return currentDewPoint; }
    public static float getSoilMoisture() { return currentSoilMoisture; }

    /**
     * Day 1 is stored as the outlook label that setSPC colors.
     */
    public static String getDay1Risk() { return CURRENT_SPC_OUTLOOK; }
    public static String getDay2Risk() { return day2Risk; }
    public static String getDay3Risk() { return day3Risk; }
    public static String getDay4Risk() { return day4Risk; }
    public static String getDay5Risk() { return day5Risk; }
}

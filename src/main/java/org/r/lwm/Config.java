/*
 * Declares a NeoForge config spec of nested sections and copies each value into a public static
 * field whenever a config event for that spec fires. Static field initializers and static blocks
 * run in textual order, so the push and pop calls between definitions decide which section each
 * key lands in, and SPEC must be built after every define call. onLoad runs on the mod event bus
 * and ignores events for other specs. Other code reads the plain static fields, which keep Java
 * defaults or their own initializers until the first load.
 */
package org.r.lwm;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The annotation registers the static onLoad method with the mod event bus for mod id "lwm", so no
 * instance of this class is created.
 */
@EventBusSubscriber(modid = "lwm", bus = EventBusSubscriber.Bus.MOD)
public class Config {
    /**
     * One builder is shared by every definition below; each define call records its key under the
     * section path that is open at that moment.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    static {
        // Opens the General section; the items list and debug flag defined next are stored under
        // it until the pop further down.
        BUILDER.push("General");
    }

    /**
     * defineListAllowEmpty accepts an empty list, and the validator checks each element on its
     * own; the default holds a single entry.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> ITEM_STRINGS = BUILDER
            .comment("A list of items to log on common setup.")
            .defineListAllowEmpty("items", List.of("minecraft:iron_ingot"), Config::validateItemName);

    /**
     * Defaults to false, so verbose logging stays off unless a user enables it in the file.
     */
    private static final ModConfigSpec.BooleanValue ENABLE_DEBUG_LOGGING = BUILDER
            .comment("Enable verbose debug logging for mod developers.")
            .define("enableDebugLogging", false);

    static {
        // Closes General before Gameplay opens, so the next keys are siblings of General rather
        // than children of it.
        BUILDER.pop();
        // Gameplay stays open through the Radar block below and is closed by the second of the two
        // pops that follow the radar keys.
        BUILDER.push("Gameplay");
    }

    // --- PLAYER SETTINGS --- 
    private static final ModConfigSpec.DoubleValue CAMERA_LEAN_INTENSITY = BUILDER
            .comment("Intensity of the camera lean effect.")
            .defineInRange("cameraLeanIntensity", 1.0, 0.0, 10.0);

    /**
     * A plain boolean with no range, cached into enableDynamicLighting by onLoad.
     */
    private static final ModConfigSpec.BooleanValue ENABLE_DYNAMIC_LIGHTING = BUILDER
            .comment("Whether to enable dynamic hand-held lighting.")
            .define("enableDynamicLighting", true);

    /**
     * Range bounds are inclusive, so 10 and 100000 are both accepted values.
     */
    private static final ModConfigSpec.IntValue WALKIE_TALKIE_MAX_RANGE = BUILDER
            .comment("Maximum distance in blocks the Walkie Talkie can transmit.")
            .defineInRange("walkieTalkieMaxRange", 1000, 10, 100000);

    /**
     * Defaults to false, so the clarity reduction described in the key comment is opt-in.
     */
    private static final ModConfigSpec.BooleanValue WALKIE_TALKIE_REQUIRES_LINE_OF_SIGHT = BUILDER
            .comment("If true, mountains and blocks will reduce Walkie Talkie clarity.")
            .define("walkieTalkieRequiresLineOfSight", false);

    static {
        // Radar is pushed while Gameplay is still open, so these keys nest as Gameplay.Radar; this
        // is why two pops follow the last radar entry.
        BUILDER.push("Radar");
    }

    // --- RADAR SETTINGS ---
    private static final ModConfigSpec.IntValue RADAR_BASE_RANGE = BUILDER
            .comment("Base scanning radius of the Mobile Radar in blocks.")
            .defineInRange("radarBaseRange", 64, 16, 512);

    /**
     * Each tier bonus is its own key with its own range; nothing in this class combines them with
     * radarBaseRange.
     */
    private static final ModConfigSpec.IntValue RADAR_T1_BONUS = BUILDER
            .comment("Bonus range added by the Tier 1 Radar Upgrade.")
            .defineInRange("radarT1Bonus", 32, 0, 512);

    /**
     * The default of 64 is twice the tier 1 default; both share an upper bound of 512.
     */
    private static final ModConfigSpec.IntValue RADAR_T2_BONUS = BUILDER
            .comment("Bonus range added by the Tier 2 Radar Upgrade.")
            .defineInRange("radarT2Bonus", 64, 0, 512);

    /**
     * The upper bound of 1024 is wider than the 512 allowed for tiers 1 and 2.
     */
    private static final ModConfigSpec.IntValue RADAR_T3_BONUS = BUILDER
            .comment("Bonus range added by the Tier 3 Radar Upgrade.")
            .defineInRange("radarT3Bonus", 128, 0, 1024);

    /**
     * At the stated 20 ticks per second, the default of 40 gives one ping every 2 seconds, and the
     * range spans 0.25 to 10 seconds.
     */
    private static final ModConfigSpec.IntValue RADAR_SCAN_COOLDOWN_TICKS = BUILDER
            .comment("How many ticks between radar pings (20 ticks = 1 second).")
            .defineInRange("radarScanCooldownTicks", 40, 5, 200);


    /**
     * Shares the 16 to 512 range and the default of 64 with radarBaseRange, but is cached into a
     * separate field.
     */
    private static final ModConfigSpec.IntValue RADAR_RESOLUTION = BUILDER
            .comment("The visual resolution of the radar map. Rendering more pixels creates higher detail but can lower FPS.")
            .defineInRange("radarResolution", 64, 16, 512);

    /**
     * The minimum and maximum packet delays are range-checked separately here; onLoad is where the
     * maximum is forced to be at least the minimum.
     */
    private static final ModConfigSpec.IntValue RADAR_PACKET_MIN_SECONDS = BUILDER
            .comment("Minimum seconds between TV/map TVS icon packet updates. Higher values create realistic NEXRAD-style delay.")
            .defineInRange("radarPacketMinSeconds", 45, 5, 300);

    /**
     * A file may set this below radarPacketMinSeconds, since both ranges are 5 to 300; the cached
     * value is corrected in onLoad.
     */
    private static final ModConfigSpec.IntValue RADAR_PACKET_MAX_SECONDS = BUILDER
            .comment("Maximum seconds between TV/map TVS icon packet updates.")
            .defineInRange("radarPacketMaxSeconds", 60, 5, 300);

    /**
     * A plain toggle, paired with the radius and update-interval keys defined just after it.
     */
    private static final ModConfigSpec.BooleanValue ENABLE_STORM_SCANNER_HUD = BUILDER
            .comment("Enable the handheld storm scanner HUD overlay.")
            .define("enableStormScannerHud", true);

    /**
     * Shares the 16 to 512 range with the radar base range and resolution.
     */
    private static final ModConfigSpec.IntValue STORM_SCANNER_RADIUS = BUILDER
            .comment("Storm scanner detection radius in radar pixels/blocks around the linked radar sample.")
            .defineInRange("stormScannerRadius", 64, 16, 512);

    /**
     * The default of 20 ticks is one update per second at 20 ticks per second.
     */
    private static final ModConfigSpec.IntValue STORM_SCANNER_UPDATE_TICKS = BUILDER
            .comment("Ticks between storm scanner HUD analysis updates.")
            .defineInRange("stormScannerUpdateTicks", 20, 5, 200);

    /**
     * A toggle only; the scan interval and repeat cooldown that follow are separate keys.
     */
    private static final ModConfigSpec.BooleanValue ENABLE_EAS_SYSTEM = BUILDER
            .comment("Enable local Emergency Alert System warnings from radar gate-to-gate shear.")
            .define("enableEasSystem", true);

    /**
     * The range of 10 to 1200 ticks spans half a second to one minute at 20 ticks per second.
     */
    private static final ModConfigSpec.IntValue EAS_SCAN_INTERVAL_TICKS = BUILDER
            .comment("Ticks between EAS scans.")
            .defineInRange("easScanIntervalTicks", 40, 10, 1200);

    /**
     * The default of 1200 ticks is one minute, thirty times the default scan interval of 40 ticks.
     */
    private static final ModConfigSpec.IntValue EAS_ALERT_COOLDOWN_TICKS = BUILDER
            .comment("Ticks before the same EAS alert can repeat.")
            .defineInRange("easAlertCooldownTicks", 1200, 100, 12000);

    /**
     * Stored under Gameplay.Radar because no pop occurs until after the product update interval
     * below.
     */
    private static final ModConfigSpec.BooleanValue ENABLE_WEATHER_PRODUCTS = BUILDER
            .comment("Enable large radar products such as watches and mesoscale discussions.")
            .define("enableWeatherProducts", true);

    /**
     * The minimum of 20 ticks is one second, and the default of 100 is five seconds.
     */
    private static final ModConfigSpec.IntValue WEATHER_PRODUCT_UPDATE_TICKS = BUILDER
            .comment("Ticks between mesoscale/watch product refreshes. Products intentionally update slower than live radar.")
            .defineInRange("weatherProductUpdateTicks", 100, 20, 2400);

    static {
        // Closes Radar; the next pop closes Gameplay, returning to the top level.
        BUILDER.pop();
        // Without this second pop, Environment would be nested inside Gameplay.
        BUILDER.pop();
        // Environment stays open through the Severe_Weather block, which nests under it.
        BUILDER.push("Environment");
    }

    // --- ENVIRONMENT SETTINGS ---
    private static final ModConfigSpec.BooleanValue ENABLE_PUDDLES = BUILDER
            .comment("Toggle puddle generation during rain.")
            .define("enablePuddles", true);

    /**
     * The lower bound of 1.0 keeps the stored value positive, and per the key comment larger
     * values make puddles rarer.
     */
    private static final ModConfigSpec.DoubleValue PUDDLE_SPAWN_CHANCE = BUILDER
            .comment("Rarity of puddles forming (Higher = Rarer).")
            .defineInRange("puddleSpawnChance", 100.0, 1.0, 10000.0);

    /**
     * The lower bound of 0.1 keeps this rate above zero, unlike the absorption rate below, which
     * may be 0.
     */
    private static final ModConfigSpec.DoubleValue PUDDLE_EVAPORATION_RATE = BUILDER
            .comment("How quickly puddles disappear after rain stops.")
            .defineInRange("puddleEvaporationRate", 1.0, 0.1, 10.0);

    /**
     * Zero is inside the range, so absorption can be set to nothing at all.
     */
    private static final ModConfigSpec.DoubleValue PUDDLE_ABSORPTION_RATE = BUILDER
            .comment("How strongly ground material absorbs puddles. Sand and gravel drain faster, mud and clay hold water longer.")
            .defineInRange("puddleAbsorptionRate", 1.0, 0.0, 5.0);

    /**
     * Zero is allowed, and the key comment states that it turns off wind-biased flow.
     */
    private static final ModConfigSpec.DoubleValue PUDDLE_WIND_FLOW_STRENGTH = BUILDER
            .comment("How much PMWeather wind pushes moving puddles and flood runoff. 0 disables wind-biased flow.")
            .defineInRange("puddleWindFlowStrength", 1.0, 0.0, 4.0);

    /**
     * A toggle, paired with floodMaxPuddleLayers defined next.
     */
    private static final ModConfigSpec.BooleanValue ENABLE_FLOODING = BUILDER
            .comment("Allow deep puddles to spread more aggressively during heavy rain and tropical cyclones.")
            .define("enableFlooding", true);

    /**
     * Both bounds and the default are 16 layers at most, so the only choice is how much to lower
     * the cap.
     */
    private static final ModConfigSpec.IntValue FLOOD_MAX_PUDDLE_LAYERS = BUILDER
            .comment("Maximum puddle layers reached by flood growth.")
            .defineInRange("floodMaxPuddleLayers", 16, 1, 16);

    /**
     * A toggle separate from the hurricanePuddleChance multiplier that follows.
     */
    private static final ModConfigSpec.BooleanValue HURRICANES_SPAWN_PUDDLES = BUILDER
            .comment("Allow PMWeather cyclones/hurricanes to spawn puddles and localized flooding.")
            .define("hurricanesSpawnPuddles", true);

    /**
     * A multiplier of 0.0 is in range, while the default of 1.0 leaves chances unchanged.
     */
    private static final ModConfigSpec.DoubleValue HURRICANE_PUDDLE_CHANCE = BUILDER
            .comment("Puddle formation chance multiplier during cyclones. Higher means more flood puddles.")
            .defineInRange("hurricanePuddleChance", 1.0, 0.0, 10.0);

    /**
     * A toggle; the coast radius, sample count and strength keys that follow belong with it.
     */
    private static final ModConfigSpec.BooleanValue ENABLE_STORM_SURGE = BUILDER
            .comment("Allow tropical cyclones to push coastal surge flooding inland as deep moving puddles.")
            .define("enableStormSurge", true);

    /**
     * The radius runs from 4 to 96 blocks, with a default of 28.
     */
    private static final ModConfigSpec.IntValue STORM_SURGE_COAST_RADIUS = BUILDER
            .comment("How far inland storm surge can search for nearby surface water.")
            .defineInRange("stormSurgeCoastRadius", 28, 4, 96);

    /**
     * Per the key comment, the count applies per nearby player every two seconds, so total work
     * grows with player count.
     */
    private static final ModConfigSpec.IntValue STORM_SURGE_SAMPLES = BUILDER
            .comment("Storm surge terrain samples per nearby player every two seconds. Higher spreads faster but costs more server time.")
            .defineInRange("stormSurgeSamples", 24, 1, 128);

    /**
     * A multiplier in the range 0.0 to 5.0, with 1.0 as the default.
     */
    private static final ModConfigSpec.DoubleValue STORM_SURGE_STRENGTH = BUILDER
            .comment("Multiplier for tropical cyclone storm surge depth and inland reach.")
            .defineInRange("stormSurgeStrength", 1.0, 0.0, 5.0);

    static {
        // Pushed while Environment is still open, so these keys sit under
        // Environment.Severe_Weather.
        BUILDER.push("Severe_Weather");
    }

    // --- SEVERE WEATHER SETTINGS ---
    private static final ModConfigSpec.DoubleValue TORNADO_SPAWN_CHANCE = BUILDER
            .comment("Chance of a tornado spawning during a thunderstorm (0.0 to disable).")
            .defineInRange("tornadoSpawnChance", 0.05, 0.0, 1.0);

    /**
     * A plain boolean, defaulting to true.
     */
    private static final ModConfigSpec.BooleanValue TORNADOS_DAMAGE_BLOCKS = BUILDER
            .comment("If true, tornados can pick up and destroy blocks.")
            .define("tornadosDamageBlocks", true);

    /**
     * The lower bound of 0.5 means the pull cannot be set to zero through this key.
     */
    private static final ModConfigSpec.DoubleValue TORNADO_MAX_PULL_STRENGTH = BUILDER
            .comment("How hard the tornado pulls entities towards its center.")
            .defineInRange("tornadoMaxPullStrength", 2.5, 0.5, 10.0);

    // Severe hail toggle
    private static final ModConfigSpec.BooleanValue ENABLE_SEVERE_HAIL = BUILDER
            .comment("Enable damaging hail during extreme storms.")
            .define("enableSevereHail", false);

    static {
        // Closes Severe_Weather; the following pop closes Environment.
        BUILDER.pop();
        // Needed so Visuals opens at the top level rather than under Environment.
        BUILDER.pop();
        // Visuals stays open through the nested Cinematic_Shader block.
        BUILDER.push("Visuals");
    }

    // --- VISUALS SETTINGS ---
    private static final ModConfigSpec.BooleanValue ENABLE_VHS_SHADER = BUILDER
            .comment("Enable the retro VHS screen effect.")
            .define("enableVhsShader", false);

    /**
     * Defaults to false like the VHS toggle above it, while neonIntensity is a separate key.
     */
    private static final ModConfigSpec.BooleanValue ENABLE_NEON_RADAR = BUILDER
            .comment("Enable the neon radar overlay.")
            .define("enableNeonRadar", false);

    /**
     * onLoad narrows this double to a float.
     */
    private static final ModConfigSpec.DoubleValue NEON_INTENSITY = BUILDER
            .comment("Glow strength of neon elements.")
            .defineInRange("neonIntensity", 1.0, 0.0, 10.0);

    /**
     * The range of 0.0 to 2.0 lets strength go past 1.0, with a default of 0.5.
     */
    private static final ModConfigSpec.DoubleValue VIGNETTE_STRENGTH = BUILDER
            .comment("Darkness around the edges of the screen.")
            .defineInRange("vignetteStrength", 0.5, 0.0, 2.0);

    /**
     * Capped at 1.0, with a default of 0.2.
     */
    private static final ModConfigSpec.DoubleValue FILM_GRAIN_INTENSITY = BUILDER
            .comment("Amount of film grain noise on screen.")
            .defineInRange("filmGrainIntensity", 0.2, 0.0, 1.0);

    /**
     * Defaults to true, matching the initializer on enableVolumetricSmokeReplacement.
     */
    private static final ModConfigSpec.BooleanValue ENABLE_VOLUMETRIC_SMOKE_REPLACEMENT = BUILDER
            .comment("Replace vanilla and PMWeather smoke particles from fire sources with LWM volumetric smoke.")
            .define("enableVolumetricSmokeReplacement", true);

    static {
        // Pushed inside Visuals, so these keys sit under Visuals.Cinematic_Shader.
        BUILDER.push("Cinematic_Shader");
    }

    // --- SHADER SETTINGS ---
    private static final ModConfigSpec.BooleanValue ENABLE_CUSTOM_LIGHTING = BUILDER
            .comment("Enable the custom volumetric and lighting shader pass.")
            .define("enableCustomLighting", true);

    /**
     * Defaults to true, matching the initializer on the cached field.
     */
    private static final ModConfigSpec.BooleanValue ENABLE_SQUALL_VOLUME_SHADER = BUILDER
            .comment("Enable the squall raymarched volume shader. Disable for compatibility/fallback rendering.")
            .define("enableSquallVolumeShader", true);

    /**
     * Defaults to true, matching the initializer on overridePmWeatherShelfClouds.
     */
    private static final ModConfigSpec.BooleanValue OVERRIDE_PMWEATHER_SHELF_CLOUDS = BUILDER
            .comment("When true, LWM renders its custom squall shelf cloud as an additive overlay while preserving PMWeather and vanilla cloud rendering.")
            .define("overridePmWeatherShelfClouds", true);

    /**
     * The range is 256 to 4096 blocks, with a default of 1600.
     */
    private static final ModConfigSpec.IntValue SQUALL_MAX_RENDER_DISTANCE = BUILDER
            .comment("Maximum distance in blocks at which the custom squall shelf cloud renders.")
            .defineInRange("squallMaxRenderDistance", 1600, 256, 4096);

    /**
     * Allowed values are 1 through 4, so at least one custom cloud is always permitted.
     */
    private static final ModConfigSpec.IntValue SQUALL_MAX_RENDERED_CLOUDS = BUILDER
            .comment("Maximum number of custom squall shelf clouds rendered at once. Keep this low for FPS.")
            .defineInRange("squallMaxRenderedClouds", 1, 1, 4);

    /**
     * The range of 0.25 to 1.25 allows values above 1.0, which, as a brightness multiplier, make
     * clouds brighter.
     */
    private static final ModConfigSpec.DoubleValue SQUALL_CLOUD_DARKNESS = BUILDER
            .comment("Brightness multiplier for custom squall clouds. Lower is darker.")
            .defineInRange("squallCloudDarkness", 0.68, 0.25, 1.25);

    /**
     * A multiplier of 0.0 is in range, and the default is 1.2.
     */
    private static final ModConfigSpec.DoubleValue LIGHT_EXPOSURE = BUILDER
            .comment("Overall screen brightness multiplier.")
            .defineInRange("lightExposure", 1.2, 0.0, 5.0);

    /**
     * The range is 0.0 to 5.0, with a default of 1.0.
     */
    private static final ModConfigSpec.DoubleValue LIGHT_SHAFT_INTENSITY = BUILDER
            .comment("Strength of the sun rays and glow bloom.")
            .defineInRange("lightShaftIntensity", 1.0, 0.0, 5.0);

    /**
     * The default of 1.6 sits above the 1.0 that the key comment calls default.
     */
    private static final ModConfigSpec.DoubleValue LIGHT_SATURATION = BUILDER
            .comment("Vibrance adjustment. 1.0 is default, higher is more colorful.")
            .defineInRange("lightSaturation", 1.6, 0.0, 3.0);

    /**
     * Capped at 1.0, with a default of 0.15.
     */
    private static final ModConfigSpec.DoubleValue LENS_DISTORTION = BUILDER
            .comment("Chromatic aberration (RGB splitting) amount.")
            .defineInRange("lensDistortion", 0.15, 0.0, 1.0);

    /**
     * The range of -2.0 to 2.0 allows positions outside the 0 to 1 screen span.
     */
    private static final ModConfigSpec.DoubleValue LIGHT_POS_X = BUILDER
            .comment("X position of the light source (sun/moon) on screen.")
            .defineInRange("lightPosX", 0.5, -2.0, 2.0);

    /**
     * The default of 1.2 already lies above 1.0.
     */
    private static final ModConfigSpec.DoubleValue LIGHT_POS_Y = BUILDER
            .comment("Y position of the light source (sun/moon) on screen.")
            .defineInRange("lightPosY", 1.2, -2.0, 2.0);

    /**
     * The range is 0.0 to 2.0, with a default of 1.4.
     */
    private static final ModConfigSpec.DoubleValue SHADOW_INTENSITY = BUILDER
            .comment("Darkness intensity of the moving cloud shadows.")
            .defineInRange("shadowIntensity", 1.4, 0.0, 2.0);

    /**
     * The lower bound of 0.1 keeps the warmth factor above zero.
     */
    private static final ModConfigSpec.DoubleValue COLOR_TEMPERATURE = BUILDER
            .comment("Color warmth. < 1.0 is cold/blue, > 1.0 is warm/orange.")
            .defineInRange("colorTemperature", 1.0, 0.1, 3.0);

    static {
        // Closes Cinematic_Shader; the next pop closes Visuals.
        BUILDER.pop();
        // Without this pop, Energy would nest under Visuals.
        BUILDER.pop();
        // Energy is the last section and is closed just before the spec is built.
        BUILDER.push("Energy");
    }

    // --- ENERGY SETTINGS ---
    private static final ModConfigSpec.IntValue SOLAR_GEN_RATE = BUILDER
            .comment("FE generated per tick by solar panels.")
            .defineInRange("solarGenRate", 50, 0, 100000);

    /**
     * Zero is allowed, so the drain can be turned off entirely.
     */
    private static final ModConfigSpec.IntValue CRYPTO_FARM_DRAIN = BUILDER
            .comment("FE drained per tick while the Crypto Farm is mining.")
            .defineInRange("cryptoFarmDrain", 100, 0, 100000);

    /**
     * The lower bound of 1000 keeps capacity from being set to zero.
     */
    private static final ModConfigSpec.IntValue MAX_BATTERY_CAPACITY = BUILDER
            .comment("Maximum FE storage capacity for standard batteries/creds.")
            .defineInRange("maxBatteryCapacity", 100000, 1000, 10000000);

    /**
     * The range is 64 to 100000 per tick, with a default of 1024.
     */
    private static final ModConfigSpec.IntValue CABLE_MAX_TRANSFER_RATE = BUILDER
            .comment("Maximum FE transferred per tick through mod cables.")
            .defineInRange("cableMaxTransferRate", 1024, 64, 100000);

    static {
        // This last pop returns to the top level before build, so every push above has a matching
        // pop.
        BUILDER.pop();
    }

    /**
     * This field initializer runs after all the definitions and static blocks above it; moving it
     * higher would build a spec missing the later keys, and onLoad compares incoming specs against
     * this exact instance.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Stays null until the first matching config event, and each event replaces it with a newly
     * collected set.
     */
    public static Set<Item> items;
    /**
     * Defaults to false until onLoad copies the configured value.
     */
    public static boolean enableDebugLogging;

    // Cached Values
    public static float cameraLeanIntensity;
    /**
     * Cached fields without an initializer read false or zero until onLoad first runs.
     */
    public static boolean enableDynamicLighting;
    public static int walkieTalkieMaxRange;
    public static boolean walkieTalkieRequiresLineOfSight;

    // Radar Values
    public static int radarBaseRange;
    public static int radarT1Bonus;
    public static int radarT2Bonus;
    public static int radarT3Bonus;
    public static int radarScanCooldownTicks;
    public static int radarResolution;
    public static int radarPacketMinSeconds;
    /**
     * After onLoad this is never less than radarPacketMinSeconds.
     */
    public static int radarPacketMaxSeconds;
    public static boolean enableStormScannerHud;
    public static int stormScannerRadius;
    public static int stormScannerUpdateTicks;
    public static boolean enableEasSystem;
    public static int easScanIntervalTicks;
    public static int easAlertCooldownTicks;
    /**
     * The initializer matches the spec default, so reads made before the first load see true
     * instead of false.
     */
    public static boolean enableWeatherProducts = true;
    /**
     * Also matches the spec default of 100, avoiding a zero interval before the first load.
     */
    public static int weatherProductUpdateTicks = 100;


    // Environment Values
    public static boolean enablePuddles;
    public static double puddleSpawnChance;
    public static double puddleEvaporationRate;
    /**
     * The 1.0 initializer matches the spec default for reads made before the first load.
     */
    public static double puddleAbsorptionRate = 1.0D;
    /**
     * Likewise matches the spec default of 1.0.
     */
    public static double puddleWindFlowStrength = 1.0D;
    public static boolean enableFlooding;
    public static int floodMaxPuddleLayers;
    public static boolean hurricanesSpawnPuddles;
    public static double hurricanePuddleChance;
    public static boolean enableStormSurge;
    public static int stormSurgeCoastRadius;
    public static int stormSurgeSamples;
    public static double stormSurgeStrength;

    // Severe Weather
    public static double tornadoSpawnChance;
    public static boolean tornadosDamageBlocks;
    public static double tornadoMaxPullStrength;
    public static boolean enableSevereHail;

    // Visuals
    public static boolean enableVhsShader;
    public static boolean enableNeonRadar;
    /**
     * Float visual fields are narrowed from the spec's doubles in onLoad, which loses only
     * precision for values in these ranges.
     */
    public static float neonIntensity;
    public static float vignetteStrength;
    public static float filmGrainIntensity;
    /**
     * Initialized to the spec default of true for reads made before the first load.
     */
    public static boolean enableVolumetricSmokeReplacement = true;

    // Shader
    public static boolean enableCustomLighting;
    /**
     * Matches the spec default of true until onLoad overwrites it.
     */
    public static boolean enableSquallVolumeShader = true;
    /**
     * Matches the spec default of true until onLoad overwrites it.
     */
    public static boolean overridePmWeatherShelfClouds = true;
    public static int squallMaxRenderDistance;
    public static int squallMaxRenderedClouds;
    public static float squallCloudDarkness;
    public static float lightExposure;
    public static float lightShaftIntensity;
    public static float lightSaturation;
    public static float lensDistortion;
    public static float lightPosX;
    public static float lightPosY;
    public static float shadowIntensity;
    public static float colorTemperature;

    // Energy
    public static int solarGenRate;
    public static int cryptoFarmDrain;
    public static int maxBatteryCapacity;
    public static int cableMaxTransferRate;

    /**
     * Returns true only when obj is a String that parses to a location found in the item registry;
     * any non-String fails the instanceof pattern. For example, "minecraft:iron_ingot" passes when
     * that item is registered, and an unregistered but well-formed id fails the containsKey check.
     */
    private static boolean validateItemName(final Object obj) {
        // ResourceLocation.tryParse gives null for a string that is not a well-formed location, such
        // as one with uppercase letters or illegal characters, so such input returns false.
        return obj instanceof final String itemName && ResourceLocation.tryParse(itemName) != null
                && BuiltInRegistries.ITEM.containsKey(ResourceLocation.tryParse(itemName));
    }

    /**
     * ModConfigEvent covers both the initial load and later reloads, so this refreshes every
     * cached field each time the file is read again.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // Events arrive for every config of the mod, so this identity check leaves the cached
        // fields untouched when another spec loads.
        if (event.getConfig().getSpec() != SPEC) return;

        // Uses parse rather than tryParse because the list validator has already screened entries.
        // Collecting into a set merges duplicates, so two "minecraft:iron_ingot" entries yield a
        // one-element set.
        items = ITEM_STRINGS.get().stream()
                .map(name -> BuiltInRegistries.ITEM.get(ResourceLocation.parse(name)))
                .collect(Collectors.toSet());
        // Copied directly as a primitive boolean from the spec value.
        enableDebugLogging = ENABLE_DEBUG_LOGGING.get();

        // Cache Player Settings
        cameraLeanIntensity = CAMERA_LEAN_INTENSITY.get().floatValue();
        // Each get call is done once here, so readers of these fields avoid going through the spec
        // handles.
        enableDynamicLighting = ENABLE_DYNAMIC_LIGHTING.get();
        walkieTalkieMaxRange = WALKIE_TALKIE_MAX_RANGE.get();
        walkieTalkieRequiresLineOfSight = WALKIE_TALKIE_REQUIRES_LINE_OF_SIGHT.get();

        // Radar fields are copied directly; the only adjustment in this group is on the packet
        // maximum.
        radarBaseRange = RADAR_BASE_RANGE.get();
        radarT1Bonus = RADAR_T1_BONUS.get();
        radarT2Bonus = RADAR_T2_BONUS.get();
        radarT3Bonus = RADAR_T3_BONUS.get();
        radarScanCooldownTicks = RADAR_SCAN_COOLDOWN_TICKS.get();
        radarResolution = RADAR_RESOLUTION.get();
        radarPacketMinSeconds = RADAR_PACKET_MIN_SECONDS.get();
        // Math.max keeps the window ordered; for example, a minimum of 90 and a maximum of 60 give
        // a cached maximum of 90, a fixed 90-second delay.
        radarPacketMaxSeconds = Math.max(radarPacketMinSeconds, RADAR_PACKET_MAX_SECONDS.get());
        enableStormScannerHud = ENABLE_STORM_SCANNER_HUD.get();
        stormScannerRadius = STORM_SCANNER_RADIUS.get();
        stormScannerUpdateTicks = STORM_SCANNER_UPDATE_TICKS.get();
        enableEasSystem = ENABLE_EAS_SYSTEM.get();
        easScanIntervalTicks = EAS_SCAN_INTERVAL_TICKS.get();
        easAlertCooldownTicks = EAS_ALERT_COOLDOWN_TICKS.get();
        // Overwrites the field initializer with the configured value.
        enableWeatherProducts = ENABLE_WEATHER_PRODUCTS.get();
        weatherProductUpdateTicks = WEATHER_PRODUCT_UPDATE_TICKS.get();

        // Cache Environment Values
        enablePuddles = ENABLE_PUDDLES.get();
        puddleSpawnChance = PUDDLE_SPAWN_CHANCE.get();
        puddleEvaporationRate = PUDDLE_EVAPORATION_RATE.get();
        // Replaces the 1.0 initializer with the loaded value.
        puddleAbsorptionRate = PUDDLE_ABSORPTION_RATE.get();
        puddleWindFlowStrength = PUDDLE_WIND_FLOW_STRENGTH.get();
        enableFlooding = ENABLE_FLOODING.get();
        floodMaxPuddleLayers = FLOOD_MAX_PUDDLE_LAYERS.get();
        hurricanesSpawnPuddles = HURRICANES_SPAWN_PUDDLES.get();
        hurricanePuddleChance = HURRICANE_PUDDLE_CHANCE.get();
        enableStormSurge = ENABLE_STORM_SURGE.get();
        stormSurgeCoastRadius = STORM_SURGE_COAST_RADIUS.get();
        stormSurgeSamples = STORM_SURGE_SAMPLES.get();
        stormSurgeStrength = STORM_SURGE_STRENGTH.get();

        // Cache Severe Weather Values
        tornadoSpawnChance = TORNADO_SPAWN_CHANCE.get();
        // Severe weather values are copied as they are, with no cross-checks between them.
        tornadosDamageBlocks = TORNADOS_DAMAGE_BLOCKS.get();
        tornadoMaxPullStrength = TORNADO_MAX_PULL_STRENGTH.get();
        enableSevereHail = ENABLE_SEVERE_HAIL.get();

        // Cache Visuals
        enableVhsShader = ENABLE_VHS_SHADER.get();
        enableNeonRadar = ENABLE_NEON_RADAR.get();
        // floatValue narrows the boxed Double returned by get.
        neonIntensity = NEON_INTENSITY.get().floatValue();
        vignetteStrength = VIGNETTE_STRENGTH.get().floatValue();
        filmGrainIntensity = FILM_GRAIN_INTENSITY.get().floatValue();
        enableVolumetricSmokeReplacement = ENABLE_VOLUMETRIC_SMOKE_REPLACEMENT.get();

        // Cache Shader
        enableCustomLighting = ENABLE_CUSTOM_LIGHTING.get();
        // Overwrites the true initializer, so a false in the file turns the shader off after
        // loading.
        enableSquallVolumeShader = ENABLE_SQUALL_VOLUME_SHADER.get();
        overridePmWeatherShelfClouds = OVERRIDE_PMWEATHER_SHELF_CLOUDS.get();
        // Integer shader settings are copied as they are; the float settings after them go through
        // floatValue.
        squallMaxRenderDistance = SQUALL_MAX_RENDER_DISTANCE.get();
        squallMaxRenderedClouds = SQUALL_MAX_RENDERED_CLOUDS.get();
        squallCloudDarkness = SQUALL_CLOUD_DARKNESS.get().floatValue();
        lightExposure = LIGHT_EXPOSURE.get().floatValue();
        lightShaftIntensity = LIGHT_SHAFT_INTENSITY.get().floatValue();
        lightSaturation = LIGHT_SATURATION.get().floatValue();
        lensDistortion = LENS_DISTORTION.get().floatValue();
        lightPosX = LIGHT_POS_X.get().floatValue();
        lightPosY = LIGHT_POS_Y.get().floatValue();
        shadowIntensity = SHADOW_INTENSITY.get().floatValue();
        colorTemperature = COLOR_TEMPERATURE.get().floatValue();

        // Cache Energy
        solarGenRate = SOLAR_GEN_RATE.get();
        // Energy values are copied with no adjustment, so the cached rates equal the range-checked
        // config values.
        cryptoFarmDrain = CRYPTO_FARM_DRAIN.get();
        maxBatteryCapacity = MAX_BATTERY_CAPACITY.get();
        cableMaxTransferRate = CABLE_MAX_TRANSFER_RATE.get();
    }
}

/*
 * Bootstraps the mod: static DeferredRegister instances declare every block, item, block entity
 * type, data component, menu, particle, point of interest and villager profession, and the mod
 * constructor attaches each register to the mod event bus so the suppliers run during
 * registration. Holders can only be resolved with get() after that point. The constructor also
 * registers the common config and a setup listener that logs the configured items, while the
 * nested client class wires renderers, particle providers, screens and the HUD layer to the
 * registered types.
 */
package org.r.lwm;

import com.google.common.collect.ImmutableSet;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.r.lwm.block.entity.SoundingBlockEntity;
import org.r.lwm.client.StormScannerHudOverlay;
import org.r.lwm.item.CredItem;
import org.r.lwm.item.WeatherBalloonItem;
import org.slf4j.Logger;

@Mod(Lwm.MODID)
public class Lwm {
    public static final String MODID = "lwm";
    /**
     * Logger for the item listing in commonSetup.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each register only collects suppliers; nothing is created until the constructor calls
     * register on the mod bus.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, MODID);
    /**
     * The point-of-interest and profession registers exist for the weather observer villager job
     * below.
     */
    public static final DeferredRegister<PoiType> POI_TYPES = DeferredRegister.create(Registries.POINT_OF_INTEREST_TYPE, MODID);
    public static final DeferredRegister<VillagerProfession> VILLAGER_PROFESSIONS = DeferredRegister.create(Registries.VILLAGER_PROFESSION, MODID);

    // --- BLOCKS ---
    public static final DeferredHolder<Block, TvBlock> TV_BLOCK = BLOCKS.register("tv",
            () -> new TvBlock(BlockBehaviour.Properties.of().strength(2.0F).noOcclusion()));
    /**
     * strength(2.0F) sets both breaking time and blast resistance to 2; noOcclusion stops the
     * block from hiding neighbouring faces, which suits a model that does not fill the cube.
     */
    public static final DeferredHolder<Block, WindProbeBlock> WIND_PROBE_BLOCK = BLOCKS.register("wind_probe",
            () -> new WindProbeBlock(BlockBehaviour.Properties.of().strength(2.0F).noOcclusion()));
    /**
     * The only block here without noOcclusion, so it culls neighbouring faces like a solid block.
     */
    public static final DeferredHolder<Block, SoundingBlock> SOUNDING_BLOCK = BLOCKS.register("sounding_block",
            () -> new SoundingBlock(BlockBehaviour.Properties.of().strength(2.0F)));
    /**
     * The hurricane_phase_monitor id is reused by its block item and its block entity type.
     */
    public static final DeferredHolder<Block, HurricanePhaseBlock> HURRICANE_PHASE_BLOCK = BLOCKS.register("hurricane_phase_monitor",
            () -> new HurricanePhaseBlock(BlockBehaviour.Properties.of().strength(2.0F).noOcclusion()));
    public static final DeferredHolder<Block, StormProjectorBlock> STORM_PROJECTOR_BLOCK = BLOCKS.register("storm_projector",
            () -> new StormProjectorBlock(BlockBehaviour.Properties.of().strength(2.0F).noOcclusion()));
    /**
     * No strength call, so grass keeps the default hardness; noCollission lets entities walk
     * through it.
     */
    public static final DeferredHolder<Block, WindGrassBlock> WIND_GRASS_BLOCK = BLOCKS.register("wind_grass",
            () -> new WindGrassBlock(BlockBehaviour.Properties.of().noCollission().noOcclusion()));
    /**
     * Lower strength than the other devices, so it breaks faster.
     */
    public static final DeferredHolder<Block, LaptopBlock> LAPTOP_BLOCK = BLOCKS.register("laptop",
            () -> new LaptopBlock(BlockBehaviour.Properties.of().strength(1.0F).noOcclusion()));
    // Puddles form in the world and have no item.
    public static final DeferredHolder<Block, PuddleBlock> PUDDLE_BLOCK = BLOCKS.register("puddle",
            () -> new PuddleBlock(BlockBehaviour.Properties.of().noCollission().noOcclusion()));

    // --- BLOCK ITEMS (each shares its block's id) ---
    public static final DeferredHolder<Item, BlockItem> WEATHER_CHANNEL_CONSOLE_ITEM = ITEMS.register("tv",
            () -> new BlockItem(TV_BLOCK.get(), new Item.Properties()));
    /**
     * The id wind_probe matches its block's id as the section comment requires, even though the
     * field name differs.
     */
    public static final DeferredHolder<Item, BlockItem> TORNADO_INTERCEPT_PROBE = ITEMS.register("wind_probe",
            () -> new BlockItem(WIND_PROBE_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> SOUNDING_BLOCK_ITEM = ITEMS.register("sounding_block",
            () -> new BlockItem(SOUNDING_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> HURRICANE_PHASE_ITEM = ITEMS.register("hurricane_phase_monitor",
            () -> new BlockItem(HURRICANE_PHASE_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> STORM_PROJECTOR_ITEM = ITEMS.register("storm_projector",
            () -> new BlockItem(STORM_PROJECTOR_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> WIND_GRASS_ITEM = ITEMS.register("wind_grass",
            () -> new BlockItem(WIND_GRASS_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> LAPTOP_ITEM = ITEMS.register("laptop",
            () -> new BlockItem(LAPTOP_BLOCK.get(), new Item.Properties()));

    // --- ITEMS ---
    public static final DeferredHolder<Item, WeatherRadarItem> MOBILE_RADAR = ITEMS.register("mobile_radar",
            () -> new WeatherRadarItem(new Item.Properties().stacksTo(1)));
    /**
     * Tools here stack to one; the balloon, smoke stick, cred and plain items keep the default
     * stack size.
     */
    public static final DeferredHolder<Item, StormScannerItem> STORM_SCANNER = ITEMS.register("storm_scanner",
            () -> new StormScannerItem(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, StormDataCoreItem> STORM_DATA_CORE = ITEMS.register("storm_data_core",
            () -> new StormDataCoreItem(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, WeatherBalloonItem> WEATHER_BALLOON = ITEMS.register("weather_balloon",
            () -> new WeatherBalloonItem(new Item.Properties()));
    public static final DeferredHolder<Item, TornadoRaterItem> TORNADO_RATER = ITEMS.register("tornado_rater",
            () -> new TornadoRaterItem(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, RemoteItem> REMOTE = ITEMS.register("remote",
            () -> new RemoteItem(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, SmokeStickItem> SMOKE_STICK = ITEMS.register("smoke_stick",
            () -> new SmokeStickItem(new Item.Properties()));
    public static final DeferredHolder<Item, CredItem> CRED = ITEMS.register("cred",
            () -> new CredItem(new Item.Properties()));
    /**
     * Plain Item instances with no custom class; the three upgrade tiers are separate ids.
     */
    public static final DeferredHolder<Item, Item> RADAR_UPGRADE_ITEM_T1 = ITEMS.register("radar_upgrade_t1",
            () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> RADAR_UPGRADE_ITEM_T2 = ITEMS.register("radar_upgrade_t2",
            () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> RADAR_UPGRADE_ITEM_T3 = ITEMS.register("radar_upgrade_t3",
            () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> MESONET_CHIPSET = ITEMS.register("mesonet_chipset",
            () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> SEASON_OUTLOOK = ITEMS.register("season_outlook",
            () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> RESEARCH_BINDER = ITEMS.register("research_binder",
            () -> new Item(new Item.Properties()));

    // --- BLOCK ENTITIES ---
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WindProbeBlockEntity>> WIND_PROBE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("wind_probe",
            () -> BlockEntityType.Builder.of(WindProbeBlockEntity::new, WIND_PROBE_BLOCK.get()).build(null));
    /**
     * Each type lists exactly one valid block, so a block entity is only accepted at that block;
     * build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WindGrassBlockEntity>> WIND_GRASS_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("wind_grass",
            () -> BlockEntityType.Builder.of(WindGrassBlockEntity::new, WIND_GRASS_BLOCK.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StormProjectorBlockEntity>> STORM_PROJECTOR_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("storm_projector",
            () -> BlockEntityType.Builder.of(StormProjectorBlockEntity::new, STORM_PROJECTOR_BLOCK.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SoundingBlockEntity>> SOUNDING_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("sounding_block",
            () -> BlockEntityType.Builder.of(SoundingBlockEntity::new, SOUNDING_BLOCK.get()).build(null));
    /**
     * Binds PuddleBlockEntity to the item-less puddle block, matching what
     * PuddleBlock.newBlockEntity creates.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PuddleBlockEntity>> PUDDLE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("puddle",
            () -> BlockEntityType.Builder.of(PuddleBlockEntity::new, PUDDLE_BLOCK.get()).build(null));
    /**
     * HurricanePhaseBlock.getTicker compares against this holder's type, so the two must stay
     * paired.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HurricanePhaseBlockEntity>> HURRICANE_PHASE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("hurricane_phase_monitor",
            () -> BlockEntityType.Builder.of(HurricanePhaseBlockEntity::new, HURRICANE_PHASE_BLOCK.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TvBlockEntity>> TV_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("tv",
            () -> BlockEntityType.Builder.of(TvBlockEntity::new, TV_BLOCK.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LaptopBlockEntity>> LAPTOP_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("laptop",
            () -> BlockEntityType.Builder.of(LaptopBlockEntity::new, LAPTOP_BLOCK.get()).build(null));

    // --- DATA COMPONENTS (saved with the stack and synced to clients) ---
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> HUD_OPEN = DATA_COMPONENTS.register("hud_open",
            () -> DataComponentType.<Boolean>builder().persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL).build());
    /**
     * persistent supplies the save codec and networkSynchronized the client codec; VAR_INT keeps
     * mode numbers from 0 to 127 to a single byte.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> SCANNER_MODE = DATA_COMPONENTS.register("scanner_mode",
            () -> DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
    /**
     * The two selection corners use identical codecs but separate ids, so one stack can hold both
     * at once.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<BlockPos>> SELECTION_POS1 = DATA_COMPONENTS.register("selection_pos1",
            () -> DataComponentType.<BlockPos>builder().persistent(BlockPos.CODEC).networkSynchronized(BlockPos.STREAM_CODEC).build());
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<BlockPos>> SELECTION_POS2 = DATA_COMPONENTS.register("selection_pos2",
            () -> DataComponentType.<BlockPos>builder().persistent(BlockPos.CODEC).networkSynchronized(BlockPos.STREAM_CODEC).build());

    // --- MENUS ---
    // The sounding block writes its position when the menu opens; the client menu reads it back.
    public static final DeferredHolder<MenuType<?>, MenuType<SoundingMenu>> SOUNDING_MENU = MENUS.register("sounding_menu",
            () -> IMenuTypeExtension.create((windowId, inv, data) -> new SoundingMenu(windowId, inv, data.readBlockPos())));
    /**
     * StoreMenu::new resolves to the constructor that takes a buffer and ignores it, matching a
     * store menu opened without extra data.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<StoreMenu>> STORE_MENU = MENUS.register("store_menu",
            () -> IMenuTypeExtension.create(StoreMenu::new));

    // --- PARTICLES ---
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VOLUMETRIC_SMOKE = PARTICLE_TYPES.register("volumetric_smoke",
            () -> new SimpleParticleType(false));

    // --- VILLAGERS ---
    // Any state of the sounding block is the weather observer's job site.
    public static final DeferredHolder<PoiType, PoiType> WEATHER_OBSERVER_POI = POI_TYPES.register("weather_observer",
            () -> new PoiType(ImmutableSet.copyOf(SOUNDING_BLOCK.get().getStateDefinition().getPossibleStates()), 1, 1));
    /**
     * The POI above has one ticket, so one villager per block, and a valid range of 1. Both
     * predicates accept only that POI, making the same block the held and acquirable job site; the
     * empty sets mean no items to gather and no secondary block, and the work sound is null.
     */
    public static final DeferredHolder<VillagerProfession, VillagerProfession> WEATHER_OBSERVER = VILLAGER_PROFESSIONS.register("weather_observer",
            () -> new VillagerProfession("weather_observer",
                    holder -> holder.value() == WEATHER_OBSERVER_POI.get(),
                    holder -> holder.value() == WEATHER_OBSERVER_POI.get(),
                    ImmutableSet.of(), ImmutableSet.of(), null));

    /**
     * NeoForge passes the mod bus and container; each register must join the bus here, or its
     * holders stay unbound and get() throws.
     */
    public Lwm(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);

        // The game fires registry events with blocks before items whatever the order of these
        // calls, so item suppliers calling TV_BLOCK.get() and the like find their blocks bound.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        DATA_COMPONENTS.register(modEventBus);
        MENUS.register(modEventBus);
        PARTICLE_TYPES.register(modEventBus);
        POI_TYPES.register(modEventBus);
        VILLAGER_PROFESSIONS.register(modEventBus);

        // Registers Config.SPEC as a common config, loaded on both client and server.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Runs once during common setup, after registration; a null list is skipped rather than
     * logged.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        // Config's "items" list is read by nothing else, so common setup logs it as its comment says.
        if (Config.items != null) {
            // Logs each configured item by its registry id, one line per item.
            Config.items.forEach(item -> LOGGER.info("ITEM >> {}", BuiltInRegistries.ITEM.getKey(item)));
        }
    }

    /**
     * Loaded only on the client distribution and subscribed to the mod bus, so these handlers
     * never reach a dedicated server.
     */
    @EventBusSubscriber(modid = MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Each renderer constructor receives the renderer context; block entity types not
            // listed, such as the puddle and sounding ones, get no renderer.
            event.registerBlockEntityRenderer(HURRICANE_PHASE_BLOCK_ENTITY.get(), HurricanePhaseBlockEntityRenderer::new);
            event.registerBlockEntityRenderer(LAPTOP_BLOCK_ENTITY.get(), LaptopBlockEntityRenderer::new);
            event.registerBlockEntityRenderer(STORM_PROJECTOR_BLOCK_ENTITY.get(), StormProjectorBlockEntityRenderer::new);
            event.registerBlockEntityRenderer(WIND_GRASS_BLOCK_ENTITY.get(), WindGrassBlockEntityRenderer::new);
            event.registerBlockEntityRenderer(WIND_PROBE_BLOCK_ENTITY.get(), WindProbeBlockEntityRenderer::new);
            event.registerBlockEntityRenderer(TV_BLOCK_ENTITY.get(), TvBlockEntityRenderer::new);
        }

        @SubscribeEvent
        public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
            // Binds volumetric smoke to a provider built from its sprite set; the type was created
            // with overrideLimiter false, so the client's normal particle limits apply to it.
            event.registerSpriteSet(VOLUMETRIC_SMOKE.get(), VolumetricSmokeParticle.Provider::new);
        }

        @SubscribeEvent
        public static void registerScreens(RegisterMenuScreensEvent event) {
            // Pairs each menu type with the screen the client opens when the server sends that
            // menu.
            event.register(SOUNDING_MENU.get(), SoundingScreen::new);
            event.register(STORE_MENU.get(), StoreScreen::new);
        }

        @SubscribeEvent
        public static void registerGuiLayers(RegisterGuiLayersEvent event) {
            // Draws the scanner HUD above the other GUI layers under the id lwm:storm_scanner_hud.
            event.registerAboveAll(ResourceLocation.fromNamespaceAndPath(MODID, "storm_scanner_hud"), StormScannerHudOverlay::render);
        }
    }
}

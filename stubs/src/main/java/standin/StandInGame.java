// Stand-in for the game host: Minecraft 1.21.1 with NeoForge 21.1 loading its mods, one single-player world.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import it.unimi.dsi.fastutil.ints.Int2ObjectAVLTreeMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class StandInGame {
    // Registries are filled in this order (a later registry's entries may need an earlier one's); the rest follow.
    private static final List<String> REGISTRY_ORDER = List.of("data_component_type", "sound_event", "particle_type",
            "block", "item", "block_entity_type", "menu", "point_of_interest_type", "villager_profession");
    /**
     * Only these four level render stages are posted. The solid, cutout, entity, block entity,
     * translucent and tripwire stages that NeoForge also defines are never posted here.
     */
    private static final RenderLevelStageEvent.Stage[] STAGES = {RenderLevelStageEvent.Stage.AFTER_SKY,
            RenderLevelStageEvent.Stage.AFTER_PARTICLES, RenderLevelStageEvent.Stage.AFTER_WEATHER,
            RenderLevelStageEvent.Stage.AFTER_LEVEL};
    private static final int SPAWN_CHUNK_RADIUS = 4;
    private static final int RENDER_CHUNK_RADIUS = 12;
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int NO_OVERLAY = 0xA0000;
    private static final List<String> OUTPUT = new ArrayList<>();

    // Mod loading happens once per run, as in the game; each boot makes a fresh world around it.
    private static boolean modsLoaded;
    public static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_ENTITY_RENDERERS = new HashMap<>();
    public static final Map<ResourceLocation, LayeredDraw.Layer> GUI_LAYERS = new LinkedHashMap<>();
    public static final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> MENU_SCREENS = new HashMap<>();
    public static final Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> PARTICLE_PROVIDERS = new HashMap<>();
    public static final List<ShaderInstance> SHADERS = new ArrayList<>();

    public ServerLevel serverLevel;
    public ClientLevel clientLevel;
    public ServerPlayer serverPlayer;
    public LocalPlayer clientPlayer;
    public Minecraft mc;
    // What the server's villagers trade, by profession and level, after VillagerTradesEvent.
    public final Map<VillagerProfession, Map<Integer, List<VillagerTrades.ItemListing>>> villagerTrades = new LinkedHashMap<>();
    // The buffers of the last frame: vertex counts and the text block entity renderers drew.
    public MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    public double mouseX = -1.0;
    public double mouseY = -1.0;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final Map<Level, Set<Long>> loadedChunks = new HashMap<>();

    public static StandInGame boot() {
        installTee();
        clearOutputLines();
        StandInGame game = new StandInGame();
        game.mc = new Minecraft();
        if (!modsLoaded) {
            modsLoaded = true;
            loadMods();
        }
        game.createWorld();
        return game;
    }

    public List<String> output() {
        synchronized (OUTPUT) {
            return new ArrayList<>(OUTPUT);
        }
    }

    public void clearOutput() {
        clearOutputLines();
    }

    // ---- loading, as NeoForge does ----

    private static void loadMods() {
        // As Bootstrap does before any mod loads: the vanilla blocks and items register themselves.
        if (Blocks.AIR == null || Items.AIR == null) {
            throw new IllegalStateException("Vanilla content did not register");
        }
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> type : scanClasspath()) {
            if (type.isAnnotationPresent(Mod.class)) {
                modClasses.add(type);
            }
            if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                subscribers.add(type);
            }
        }
        modClasses.sort((a, b) -> a.getAnnotation(Mod.class).value().compareTo(b.getAnnotation(Mod.class).value()));
        Map<String, Class<?>> modClassById = new LinkedHashMap<>();
        for (Class<?> modClass : modClasses) {
            String id = modClass.getAnnotation(Mod.class).value();
            ModContainer container = new ModContainer(id, new EventBus());
            MODS.put(id, container);
            modClassById.put(id, modClass);
            construct(modClass, container);
        }
        for (Class<?> subscriber : subscribers) {
            EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
            ModContainer owner = owner(annotation.modid(), subscriber, modClassById);
            if (owner == null || !List.of(annotation.value()).contains(Dist.CLIENT)) {
                continue;
            }
            IEventBus bus = annotation.bus() == EventBusSubscriber.Bus.MOD ? owner.getEventBus() : NeoForge.EVENT_BUS;
            bus.register(subscriber);
        }
        for (Registry<?> registry : registriesInOrder()) {
            postToMods(new RegisterEvent(registry));
        }
        for (ModContainer container : MODS.values()) {
            for (ModConfig config : container.getConfigs()) {
                container.getEventBus().post(new ModConfigEvent.Loading(config));
            }
        }
        postToMods(new FMLCommonSetupEvent());
        postToMods(new EntityRenderersEvent.RegisterRenderers(BLOCK_ENTITY_RENDERERS));
        postToMods(new RegisterParticleProvidersEvent(PARTICLE_PROVIDERS));
        PARTICLE_PROVIDERS.forEach(StandInGame::registerParticle);
        postToMods(new RegisterMenuScreensEvent(MENU_SCREENS));
        postToMods(new RegisterGuiLayersEvent(GUI_LAYERS));
        postToMods(new RegisterShadersEvent(new ResourceProvider() {
        }, SHADERS));
        postToMods(new FMLClientSetupEvent());
    }

    @SuppressWarnings("unchecked")
    private static <T extends ParticleOptions> void registerParticle(ParticleType<?> type,
            ParticleEngine.SpriteParticleRegistration<?> registration) {
        ParticleEngine.register((ParticleType<T>) type, (ParticleEngine.SpriteParticleRegistration<T>) registration);
    }

    private static void construct(Class<?> modClass, ModContainer container) {
        // The constructor may take the mod bus, the container and the side, in any order.
        try {
            Constructor<?> constructor = modClass.getDeclaredConstructors()[0];
            Class<?>[] params = constructor.getParameterTypes();
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                if (params[i].isAssignableFrom(IEventBus.class) || params[i] == EventBus.class) {
                    args[i] = container.getEventBus();
                } else if (params[i].isAssignableFrom(ModContainer.class)) {
                    args[i] = container;
                } else if (params[i] == Dist.class) {
                    args[i] = Dist.CLIENT;
                } else {
                    throw new IllegalStateException("Unsupported @Mod constructor parameter " + params[i]);
                }
            }
            constructor.setAccessible(true);
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), e.getCause() == null ? e : e.getCause());
        }
    }

    private static ModContainer owner(String modId, Class<?> subscriber, Map<String, Class<?>> modClassById) {
        if (!modId.isEmpty()) {
            return MODS.get(modId);
        }
        for (Map.Entry<String, Class<?>> entry : modClassById.entrySet()) {
            if (subscriber.getName().startsWith(entry.getValue().getPackageName() + ".")) {
                return MODS.get(entry.getKey());
            }
        }
        return null;
    }

    private static List<Registry<?>> registriesInOrder() {
        List<Registry<?>> ordered = new ArrayList<>();
        for (String path : REGISTRY_ORDER) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(ResourceLocation.withDefaultNamespace(path));
            if (registry != null) {
                ordered.add(registry);
            }
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            if (!ordered.contains(registry)) {
                ordered.add(registry);
            }
        }
        return ordered;
    }

    private static void postToMods(Event event) {
        for (ModContainer container : MODS.values()) {
            container.getEventBus().post(event);
        }
    }

    // Classes whose bytes name @Mod or @EventBusSubscriber, from the class directories on the classpath and
    // from jars that carry a mods.toml.
    private static List<Class<?>> scanClasspath() {
        byte[][] markers = {"Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8),
                "Lnet/neoforged/fml/common/EventBusSubscriber;".getBytes(StandardCharsets.UTF_8)};
        ClassLoader loader = StandInGame.class.getClassLoader();
        Set<String> names = new LinkedHashSet<>();
        for (Path root : classpathRoots()) {
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            String relative = root.relativize(file).toString().replace(File.separatorChar, '/');
                            if (relative.endsWith(".class") && mentions(Files.readAllBytes(file), markers)) {
                                names.add(relative);
                            }
                        }
                    }
                } else if (root.toString().endsWith(".jar") && Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        if (jar.getEntry("META-INF/neoforge.mods.toml") == null) {
                            continue;
                        }
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry entry = entries.nextElement();
                            if (entry.getName().endsWith(".class")) {
                                try (InputStream in = jar.getInputStream(entry)) {
                                    if (mentions(in.readAllBytes(), markers)) {
                                        names.add(entry.getName());
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot scan " + root, e);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : new TreeSet<>(names)) {
            try {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
            } catch (ClassNotFoundException | LinkageError ignored) {
            }
        }
        return classes;
    }

    private static Set<Path> classpathRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        try {
            roots.add(Path.of(StandInGame.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                roots.add(Path.of(entry).toAbsolutePath());
            }
        }
        for (ClassLoader loader = Thread.currentThread().getContextClassLoader(); loader != null; loader = loader.getParent()) {
            if (loader instanceof URLClassLoader urls) {
                for (URL url : urls.getURLs()) {
                    try {
                        roots.add(Path.of(url.toURI()));
                    } catch (URISyntaxException | RuntimeException ignored) {
                    }
                }
            }
        }
        return roots;
    }

    private static boolean mentions(byte[] bytes, byte[][] markers) {
        for (byte[] marker : markers) {
            outer:
            for (int i = 0; i <= bytes.length - marker.length; i++) {
                for (int j = 0; j < marker.length; j++) {
                    if (bytes[i + j] != marker[j]) {
                        continue outer;
                    }
                }
                return true;
            }
        }
        return false;
    }

    // ---- the world ----

    private void createWorld() {
        serverLevel = new ServerLevel(Level.OVERWORLD);
        clientLevel = new ClientLevel(Level.OVERWORLD);
        mc.setLevel(clientLevel);
        serverPlayer = new ServerPlayer(serverLevel, mc.getUser().getName());
        ClientPacketListener connection = new ClientPacketListener(mc);
        clientPlayer = new LocalPlayer(mc, clientLevel, connection);
        mc.player = clientPlayer;
        mc.gameMode = new MultiPlayerGameMode(mc, connection);
        for (Player player : List.of(serverPlayer, clientPlayer)) {
            player.setPos(0.5, 64.0, 0.5);
        }
        serverLevel.addNewPlayer(serverPlayer);
        clientLevel.addFreshEntity(clientPlayer);
        connection.containerButtonClickHandler = (containerId, buttonId) -> {
            AbstractContainerMenu menu = serverPlayer.containerMenu;
            if (menu.containerId == containerId && menu.clickMenuButton(serverPlayer, buttonId)) {
                menu.broadcastChanges();
            }
            sync();
        };
        connection.useItemHandler = hand -> {
            useItem(serverLevel, serverPlayer, hand);
            sync();
        };
        connection.containerCloseHandler = containerId -> {
            if (serverPlayer.containerMenu.containerId == containerId) {
                serverPlayer.closeContainer();
            }
        };
        ServerPlayer.menuOpener = this::openClientMenu;
        for (Level level : List.of(serverLevel, clientLevel)) {
            NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
            for (int x = -SPAWN_CHUNK_RADIUS; x <= SPAWN_CHUNK_RADIUS; x++) {
                for (int z = -SPAWN_CHUNK_RADIUS; z <= SPAWN_CHUNK_RADIUS; z++) {
                    loadChunk(level, x, z);
                }
            }
        }
        for (VillagerProfession profession : BuiltInRegistries.VILLAGER_PROFESSION) {
            Int2ObjectMap<List<VillagerTrades.ItemListing>> trades = new Int2ObjectAVLTreeMap<>();
            for (int tradeLevel = 1; tradeLevel <= 5; tradeLevel++) {
                trades.put(tradeLevel, new ArrayList<>());
            }
            NeoForge.EVENT_BUS.post(new VillagerTradesEvent(trades, profession));
            villagerTrades.put(profession, trades);
        }
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(mc.font);
        BLOCK_ENTITY_RENDERERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        sync();
    }

    // The first time the game sees a chunk of a level, the chunk load event goes out for it.
    private void loadChunk(Level level, int x, int z) {
        if (loadedChunks.computeIfAbsent(level, key -> new HashSet<>()).add(ChunkPos.asLong(x, z))) {
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level.getChunk(x, z), level));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void openClientMenu(ServerPlayer player, AbstractContainerMenu menu, RegistryFriendlyByteBuf extraData, Component title) {
        // The client builds its menu from the type with what the server wrote, then opens the registered screen;
        // data slot changes on the server reach it through the synchronizer, as the game's set-data packet
        // carries them: as a short.
        MenuType<?> type = menu.getType();
        AbstractContainerMenu clientMenu = extraData == null ? type.create(menu.containerId, clientPlayer.getInventory())
                : type.create(menu.containerId, clientPlayer.getInventory(), extraData);
        clientPlayer.containerMenu = clientMenu;
        menu.setSynchronizer((changed, id, value) -> clientMenu.setData(id, (short) value));
        menu.broadcastChanges();
        MenuScreens.ScreenConstructor constructor = MENU_SCREENS.get(type);
        if (constructor != null) {
            mc.setScreen((Screen) constructor.create(clientMenu, clientPlayer.getInventory(), title));
        }
    }

    // ---- time ----

    public void tick() {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(serverLevel));
        advance(serverLevel);
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(serverLevel));
        sync();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (mc.screen != null) {
            mc.screen.tick();
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(clientLevel));
        advance(clientLevel);
        mc.particleEngine.tick();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(clientLevel));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        sync();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tick();
        }
    }

    private static void advance(Level level) {
        level.setGameTime(level.getGameTime() + 1);
        level.setDayTime(level.getDayTime() + 1);
        // Block entities tick before entities here, while the game's server level ticks entities
        // first, so code that depends on that order sees it reversed.
        level.tickBlockEntities();
        for (Entity entity : level.getAllEntities()) {
            entity.tick();
        }
    }

    // What the server changed reaches the client: marked blocks with their block entities, and changed
    // inventory slots.
    public void sync() {
        List<BlockPos> changed = new ArrayList<>(serverLevel.pendingUpdates);
        serverLevel.pendingUpdates.clear();
        for (BlockPos pos : changed) {
            loadChunk(serverLevel, pos.getX() >> 4, pos.getZ() >> 4);
            loadChunk(clientLevel, pos.getX() >> 4, pos.getZ() >> 4);
            BlockState state = serverLevel.getBlockState(pos);
            if (clientLevel.getBlockState(pos) != state) {
                clientLevel.setBlock(pos, state, 3);
            }
            BlockEntity server = serverLevel.getBlockEntity(pos);
            BlockEntity client = clientLevel.getBlockEntity(pos);
            if (server != null && client != null) {
                // Unlike the game, this copies getUpdateTag through handleUpdateTag for every
                // marked position where both sides hold a block entity. The game instead sends the
                // block entity's getUpdatePacket, which is nothing when that returns null as it
                // does by default, and applies it with onDataPacket.
                CompoundTag tag = server.getUpdateTag(serverLevel.registryAccess());
                client.handleUpdateTag(tag, clientLevel.registryAccess());
            }
        }
        clientLevel.pendingUpdates.clear();
        Inventory from = serverPlayer.getInventory();
        Inventory to = clientPlayer.getInventory();
        for (int slot = 0; slot < from.getContainerSize(); slot++) {
            ItemStack stack = from.getItem(slot);
            ItemStack known = to.getItem(slot);
            if (stack.getCount() != known.getCount() || !ItemStack.isSameItemSameComponents(stack, known)) {
                to.setItem(slot, stack.copy());
            }
        }
        to.selected = from.selected;
    }

    // ---- frames ----

    @SuppressWarnings({"unchecked", "rawtypes"})
    public GuiGraphics frame() {
        float partialTick = DeltaTracker.ONE.getGameTimeDeltaPartialTick(true);
        bufferSource = new MultiBufferSource.BufferSource();
        Camera camera = mc.gameRenderer.getMainCamera();
        camera.setup(clientLevel, clientPlayer, false, false, partialTick);
        Vec3 cam = camera.getPosition();
        PoseStack poseStack = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : STAGES) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
                mc.particleEngine.render(camera, partialTick);
            }
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, camera));
        }
        // Block entities draw here after every posted stage, including particles and weather,
        // whereas the game draws them before its AFTER_BLOCK_ENTITIES stage.
        for (BlockEntity blockEntity : clientBlockEntities()) {
            BlockEntityRenderer renderer = renderers.get(blockEntity.getType());
            if (renderer == null || !renderer.shouldRender(blockEntity, cam)) {
                continue;
            }
            BlockPos pos = blockEntity.getBlockPos();
            poseStack.pushPose();
            poseStack.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
            // Light and overlay are the same fixed values for every block entity, rather than read
            // from the level at its position as the game does.
            renderer.render(blockEntity, partialTick, poseStack, bufferSource, FULL_BRIGHT, NO_OVERLAY);
            poseStack.popPose();
        }
        bufferSource.endBatch();
        GuiGraphics graphics = new GuiGraphics(mc, bufferSource);
        for (LayeredDraw.Layer layer : GUI_LAYERS.values()) {
            layer.render(graphics, DeltaTracker.ONE);
        }
        Screen screen = mc.screen;
        if (screen != null) {
            screen.render(graphics, (int) mouseX, (int) mouseY, partialTick);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
        }
        graphics.flush();
        return graphics;
    }

    // The client's block entities within render distance of the player.
    public List<BlockEntity> clientBlockEntities() {
        List<BlockEntity> found = new ArrayList<>();
        int cx = clientPlayer.blockPosition().getX() >> 4;
        int cz = clientPlayer.blockPosition().getZ() >> 4;
        // A fixed square of chunks around the player stands in for the render distance option and
        // frustum culling, which the game applies and this does not.
        for (int x = cx - RENDER_CHUNK_RADIUS; x <= cx + RENDER_CHUNK_RADIUS; x++) {
            for (int z = cz - RENDER_CHUNK_RADIUS; z <= cz + RENDER_CHUNK_RADIUS; z++) {
                if (clientLevel.hasChunk(x, z)) {
                    found.addAll(clientLevel.getChunk(x, z).getBlockEntities().values());
                }
            }
        }
        return found;
    }

    // ---- the player's actions ----

    public void hold(ItemStack stack) {
        serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, stack);
        clientPlayer.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
    }

    public void setSneaking(boolean sneaking) {
        serverPlayer.setShiftKeyDown(sneaking);
        clientPlayer.setShiftKeyDown(sneaking);
    }

    // Right-click in the air, through the client's game mode: the client uses the item, then sends the use to the server.
    public InteractionResult useItemInAir() {
        return mc.gameMode.useItem(clientPlayer, InteractionHand.MAIN_HAND);
    }

    // The server's side of a use in the air.
    private static InteractionResult useItem(Level level, Player player, InteractionHand hand) {
        // The game's server posts PlayerInteractEvent.RightClickItem before using the item and
        // stops if that event gives a result; this path posts no such event.
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
        if (result.getObject() != stack) {
            player.setItemInHand(hand, result.getObject());
        }
        return result.getResult();
    }

    // Right-click on a block face, on the client then the server, as Minecraft 1.21 orders it: unless the
    // player sneaks with an item, the block's useItemOn and then useWithoutItem; when that passes, Item.useOn.
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        Vec3 location = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        BlockHitResult hit = new BlockHitResult(location, face, pos, false);
        // Only the main hand is tried and no PlayerInteractEvent.RightClickBlock is posted. The
        // game posts that event first and tries the off hand when the main hand passes.
        InteractionResult client = useItemOn(clientLevel, clientPlayer, hit);
        InteractionResult server = useItemOn(serverLevel, serverPlayer, hit);
        sync();
        return client != InteractionResult.PASS ? client : server;
    }

    private static InteractionResult useItemOn(Level level, Player player, BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean holdsItem = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isShiftKeyDown() && holdsItem)) {
            ItemInteractionResult itemResult = state.useItemOn(stack, level, player, InteractionHand.MAIN_HAND, hit);
            if (itemResult.consumesAction()) {
                return itemResult.result();
            }
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult blockResult = state.useWithoutItem(level, player, hit);
                if (blockResult.consumesAction()) {
                    return blockResult;
                }
            }
        }
        if (!stack.isEmpty() && !player.getCooldowns().isOnCooldown(stack.getItem())) {
            return stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        }
        return InteractionResult.PASS;
    }

    // As a player placing it: on the client (prediction) and the server, the block is set and told who placed it.
    public void placeBlock(BlockPos pos, BlockState state) {
        for (Level level : List.of(clientLevel, serverLevel)) {
            Player player = level.isClientSide ? clientPlayer : serverPlayer;
            level.setBlock(pos, state, 11);
            BlockState placed = level.getBlockState(pos);
            if (placed.is(state.getBlock())) {
                placed.getBlock().setPlacedBy(level, pos, placed, player, player.getMainHandItem());
            }
        }
        sync();
    }

    public void setBlock(BlockPos pos, BlockState state) {
        serverLevel.setBlock(pos, state, 3);
        sync();
    }

    // ---- input to the open screen ----

    public boolean pressButton(String label) {
        Screen screen = mc.screen;
        if (screen == null) {
            return false;
        }
        AbstractWidget match = null;
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget && widget.visible && widget.active) {
                String text = widget.getMessage().getString();
                if (text.equals(label)) {
                    match = widget;
                    break;
                }
                if (match == null && text.contains(label)) {
                    match = widget;
                }
            }
        }
        if (match == null) {
            return false;
        }
        click(match.getX() + match.getWidth() / 2.0, match.getY() + match.getHeight() / 2.0);
        return true;
    }

    public void click(double x, double y) {
        mouseX = x;
        mouseY = y;
        Screen screen = mc.screen;
        if (screen != null) {
            screen.mouseClicked(x, y, 0);
            screen.mouseReleased(x, y, 0);
        }
        sync();
    }

    public void scroll(double x, double y, double delta) {
        mouseX = x;
        mouseY = y;
        if (mc.screen != null) {
            mc.screen.mouseScrolled(x, y, 0.0, delta);
        }
    }

    // Types into the focused edit box (the screen's first edit box takes focus when none has it).
    public void type(String text) {
        Screen screen = mc.screen;
        if (screen == null) {
            return;
        }
        if (!(screen.getFocused() instanceof EditBox)) {
            for (GuiEventListener child : screen.children()) {
                if (child instanceof EditBox) {
                    screen.setFocused(child);
                    break;
                }
            }
        }
        for (char c : text.toCharArray()) {
            screen.charTyped(c, 0);
        }
    }

    // ---- output ----

    private static void clearOutputLines() {
        synchronized (OUTPUT) {
            OUTPUT.clear();
        }
    }

    private static void installTee() {
        if (System.out instanceof TeePrintStream) {
            return;
        }
        System.setOut(new TeePrintStream(System.out));
    }

    // Passes everything to the real stdout and keeps each finished line.
    private static final class TeePrintStream extends PrintStream {
        TeePrintStream(PrintStream original) {
            super(new OutputStream() {
                private final ByteArrayOutputStream line = new ByteArrayOutputStream();

                @Override
                public synchronized void write(int b) {
                    original.write(b);
                    if (b == '\n') {
                        String text = line.toString(StandardCharsets.UTF_8);
                        line.reset();
                        synchronized (OUTPUT) {
                            OUTPUT.add(text.endsWith("\r") ? text.substring(0, text.length() - 1) : text);
                        }
                    } else {
                        line.write(b);
                    }
                }

                @Override
                public void flush() {
                    original.flush();
                }
            }, true, StandardCharsets.UTF_8);
        }
    }
}

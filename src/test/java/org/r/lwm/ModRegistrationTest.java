/*
 * Checks what the mod registers: the paths under the lwm namespace in each registry, the client
 * renderer, menu-screen and GUI-layer maps, and the smoke particle factory. It loads the common
 * classes and every lwm block and item class under a class loader that refuses client packages. It
 * also places each lwm block and checks it shows up on both sides. The lwm helper reduces a
 * registry to a sorted set of paths so whole sets can be compared at once.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class ModRegistrationTest {
    /**
     * Set equality ignores order, so the TreeSet only makes failure messages list paths
     * alphabetically.
     */
    private static Set<String> lwm(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("lwm"))
                .map(ResourceLocation::getPath).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    void registriesAndClientMapsHoldEveryEntry() {
        StandInGame game = StandInGame.boot();
        // The eight block paths are checked twice: the block registry and the block-entity
        // registry must both hold exactly these, so each block has a block entity type of the same
        // path.
        Set<String> blocks = Set.of("tv", "wind_probe", "sounding_block", "hurricane_phase_monitor", "storm_projector",
                "wind_grass", "laptop", "puddle");
        assertEquals(new TreeSet<>(blocks), lwm(BuiltInRegistries.BLOCK));
        assertEquals(new TreeSet<>(Set.of("tv", "wind_probe", "sounding_block", "hurricane_phase_monitor", "storm_projector",
                "wind_grass", "laptop", "mobile_radar", "storm_scanner", "storm_data_core", "weather_balloon", "tornado_rater",
                "remote", "smoke_stick", "cred", "radar_upgrade_t1", "radar_upgrade_t2", "radar_upgrade_t3", "mesonet_chipset",
                "season_outlook", "research_binder")), lwm(BuiltInRegistries.ITEM));
        assertEquals(new TreeSet<>(blocks), lwm(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(Set.of("sounding_menu", "store_menu"), lwm(BuiltInRegistries.MENU));
        assertEquals(Set.of("volumetric_smoke"), lwm(BuiltInRegistries.PARTICLE_TYPE));
        assertEquals(Set.of("hud_open", "scanner_mode", "selection_pos1", "selection_pos2"), lwm(BuiltInRegistries.DATA_COMPONENT_TYPE));
        assertEquals(Set.of("weather_observer"), lwm(BuiltInRegistries.VILLAGER_PROFESSION));
        // The profession's job-site predicate must accept the POI holder, and that POI must match
        // the sounding block's default state, which ties the villager to the sounding block.
        assertTrue(Lwm.WEATHER_OBSERVER.get().heldJobSite().test(Lwm.WEATHER_OBSERVER_POI::get));
        assertTrue(Lwm.WEATHER_OBSERVER_POI.get().matchingStates().contains(Lwm.SOUNDING_BLOCK.get().defaultBlockState()));

        // Six block entity types have renderers; the sounding block and the puddle are not in this
        // set.
        assertEquals(Set.of(Lwm.HURRICANE_PHASE_BLOCK_ENTITY.get(), Lwm.LAPTOP_BLOCK_ENTITY.get(), Lwm.STORM_PROJECTOR_BLOCK_ENTITY.get(),
                Lwm.WIND_GRASS_BLOCK_ENTITY.get(), Lwm.WIND_PROBE_BLOCK_ENTITY.get(), Lwm.TV_BLOCK_ENTITY.get()),
                StandInGame.BLOCK_ENTITY_RENDERERS.keySet());
        assertEquals(Set.of(Lwm.SOUNDING_MENU.get(), Lwm.STORE_MENU.get()), StandInGame.MENU_SCREENS.keySet());
        assertTrue(StandInGame.GUI_LAYERS.containsKey(ResourceLocation.fromNamespaceAndPath("lwm", "storm_scanner_hud")));
        game.clientLevel.addParticle(Lwm.VOLUMETRIC_SMOKE.get(), 0.5, 65, 0.5, 0, 0.02, 0);
        // The first live particle must be the mod's class, which shows the registered particle
        // type has a provider that builds it.
        assertInstanceOf(VolumetricSmokeParticle.class, game.mc.particleEngine.getParticles().get(0));
    }

    // A dedicated server has none of the game's client classes: the mod's blocks, items and the
    // subscribers that run there must load without them.
    @Test
    void blocksItemsAndCommonSubscribersLoadOnADedicatedServer() throws Exception {
        StandInGame.boot();
        ClassLoader game = ModRegistrationTest.class.getClassLoader();
        // With a null parent only the bootstrap loader sits above this one. Client packages are
        // refused outright, and other classes found as files are defined here, so their own
        // references resolve through this loader and meet the same refusal.
        ClassLoader server = new ClassLoader(null) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("net.minecraft.client.") || name.startsWith("com.mojang.blaze3d.")) {
                    throw new ClassNotFoundException(name);
                }
                // The lock and the findLoadedClass check stop a second defineClass for the same
                // name, which would throw a LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    URL url = game.getResource(name.replace('.', '/') + ".class");
                    // Classes already defined, not found as resources, or served from the runtime
                    // image (jrt) are handed to the game's loader, so JDK classes stay shared.
                    if (loaded != null || url == null || url.getProtocol().equals("jrt")) {
                        return loaded != null ? loaded : game.loadClass(name);
                    }
                    try (InputStream in = url.openStream()) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        List<Class<?>> common = new ArrayList<>(List.of(Lwm.class, Config.class, TornadoTrackerEvent.class,
                WeatherObserverTrades.class, PmWeatherHeightmapCompat.class));
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM)) {
            // Each registered lwm block and item adds its concrete runtime class, so a new block
            // or item is covered without editing the list.
            lwm(registry).forEach(path -> common.add(registry.get(ResourceLocation.fromNamespaceAndPath("lwm", path)).getClass()));
        }
        for (Class<?> type : common) {
            // Initializing runs static initializers, so any client class they reach fails to load
            // and the test fails.
            Class.forName(type.getName(), true, server);
        }
    }

    @Test
    void eachBlockPlacesFromItsItemOnServerAndClient() {
        StandInGame game = StandInGame.boot();
        // x is raised by 2 before each use, so blocks stand at x = -6, -4 and so on, on stone at y
        // = 63, and never touch.
        int x = -8;
        for (Block block : BuiltInRegistries.BLOCK) {
            if (!BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("lwm")) {
                continue;
            }
            BlockPos ground = new BlockPos(x += 2, 63, 5);
            game.setBlock(ground, Blocks.STONE.defaultBlockState());
            // The puddle has no item (asItem is air), so it is set directly instead of being
            // placed from a stack.
            if (block == Lwm.PUDDLE_BLOCK.get()) {
                assertSame(Items.AIR, block.asItem());
                game.placeBlock(ground.above(), block.defaultBlockState());
            } else {
                game.hold(new ItemStack(block.asItem()));
                game.useItemOn(ground, Direction.UP);
                // An empty hand shows the one-item stack was spent, meaning the placement
                // succeeded on the server.
                assertTrue(game.serverPlayer.getMainHandItem().isEmpty(), block + " item not used up");
            }
            assertSame(block, game.serverLevel.getBlockState(ground.above()).getBlock());
            assertSame(block, game.clientLevel.getBlockState(ground.above()).getBlock());
            // The client block entity's type must be the one registered under the block's own key.
            assertSame(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(BuiltInRegistries.BLOCK.getKey(block)),
                    game.clientLevel.getBlockEntity(ground.above()).getType());
        }
    }
}

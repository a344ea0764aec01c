/*
 * Keeps the WORLD_SURFACE_WG heightmap primed on server chunks. A chunk is primed when it loads on
 * a server level. Every 20 game ticks, each already-loaded chunk in a square around each player is
 * primed again. Both paths go through prime, which swallows runtime exceptions so that a failing
 * chunk does not escape the event handler.
 */
package org.r.lwm;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "lwm")
public final class PmWeatherHeightmapCompat {
    private static final Set<Heightmap.Types> PMWEATHER_HEIGHTMAPS = EnumSet.of(Heightmap.Types.WORLD_SURFACE_WG);
    /**
     * Half-width in chunks of the square primed around each player: 6 gives a 13 by 13 area, 169
     * chunks per player.
     */
    private static final int PLAYER_CHUNK_PRIME_RADIUS = 6;

    private PmWeatherHeightmapCompat() {
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel) {
            prime(event.getChunk());
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        long gameTime = level.getGameTime();
        // Runs on one tick in 20, for example at game time 40 but not at 41.
        if (gameTime % 20L != 0L) {
            return;
        }

        for (ServerPlayer player : level.players()) {
            int centerChunkX = player.chunkPosition().x;
            int centerChunkZ = player.chunkPosition().z;
            for (int dz = -PLAYER_CHUNK_PRIME_RADIUS; dz <= PLAYER_CHUNK_PRIME_RADIUS; dz++) {
                for (int dx = -PLAYER_CHUNK_PRIME_RADIUS; dx <= PLAYER_CHUNK_PRIME_RADIUS; dx++) {
                    // Passing false asks only for a chunk that is already loaded, so this pass
                    // never loads or generates chunks, and a null result is skipped.
                    ChunkAccess chunk = level.getChunkSource().getChunk(centerChunkX + dx, centerChunkZ + dz, false);
                    if (chunk != null) {
                        prime(chunk);
                    }
                }
            }
        }
    }

    private static void prime(ChunkAccess chunk) {
        try {
            Heightmap.primeHeightmaps(chunk, PMWEATHER_HEIGHTMAPS);
        } catch (RuntimeException ignored) {
        }
    }
}

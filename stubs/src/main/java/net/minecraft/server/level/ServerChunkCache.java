// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;
import org.jetbrains.annotations.Nullable;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    @Nullable
    public LevelChunk getChunk(int chunkX, int chunkZ, boolean load) {
        return load || level.hasChunk(chunkX, chunkZ) ? level.getChunk(chunkX, chunkZ) : null;
    }
}

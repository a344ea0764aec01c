// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    // Stand-in constructor: the game makes one server level per dimension.
    public ServerLevel(ResourceKey<Level> dimension) {
        super(false, dimension);
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    @Override
    public List<ServerPlayer> players() {
        // Filtered afresh on each call; the game returns its own live player list.
        return getAllEntities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }
}

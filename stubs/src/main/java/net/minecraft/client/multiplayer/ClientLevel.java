// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

// The client's copy of a level; particles added to it are made by their registered providers into the
// particle engine of the running Minecraft.
public class ClientLevel extends Level {
    private final Minecraft minecraft = Minecraft.getInstance();

    // Stand-in constructor (the game's takes the connection, level data, dimension type and renderer).
    public ClientLevel(ResourceKey<Level> dimension) {
        super(true, dimension);
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        if (minecraft != null) {
            // Every particle is made here, unlike the game's level renderer, which drops far ones
            // and thins them by the particle setting.
            minecraft.particleEngine.createParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }

    @Override
    public void addAlwaysVisibleParticle(ParticleOptions particle, boolean ignoreRange, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        addParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}

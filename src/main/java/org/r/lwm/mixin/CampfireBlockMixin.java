/*
 * Redirects both particle calls inside CampfireBlock.makeParticles to VolumetricSmokeReplacement,
 * passing every argument through unchanged. That class then decides what each plume or puff
 * becomes.
 */
package org.r.lwm.mixin;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;

import org.r.lwm.client.VolumetricSmokeReplacement;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Campfire smoke comes from CampfireBlock.makeParticles, which the campfire block entity's client
 * ticker calls: one always-visible cosy or signal plume, and sometimes an extra plain smoke puff.
 */
@Mixin(CampfireBlock.class)
public abstract class CampfireBlockMixin {
    /**
     * Targets addAlwaysVisibleParticle with its force flag and six doubles. The handler takes the
     * Level first, then the same parameters, and is static because its target method is.
     */
    @Redirect(method = "makeParticles", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addAlwaysVisibleParticle(Lnet/minecraft/core/particles/ParticleOptions;ZDDDDDD)V"))
    private static void lwm$addPlume(Level level, ParticleOptions particle, boolean force, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        VolumetricSmokeReplacement.addAlwaysVisibleParticle(level, particle, force, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /**
     * A separate redirect for the plain addParticle call, which has no force flag.
     */
    @Redirect(method = "makeParticles", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"))
    private static void lwm$addExtraSmoke(Level level, ParticleOptions particle, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        VolumetricSmokeReplacement.addParticle(level, particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}

package org.r.lwm.mixin;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BlastFurnaceBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.SmokerBlock;

import org.r.lwm.client.VolumetricSmokeReplacement;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * A lit furnace, smoker or blast furnace adds its smoke (and the furnace its flame) in
 * animateTick; the replacement swaps only the smoke and passes the flame through.
 */
@Mixin({FurnaceBlock.class, SmokerBlock.class, BlastFurnaceBlock.class})
public abstract class FurnaceBlockMixin {
    // Every addParticle call in animateTick comes here, flame included. The replacement has to
    // pass non-smoke particles through itself.
    @Redirect(method = "animateTick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"))
    private void lwm$addParticle(Level level, ParticleOptions particle, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        VolumetricSmokeReplacement.addParticle(level, particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}

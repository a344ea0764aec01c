/*
 * Swaps smoke particles for the volumetric smoke particle when the replacement setting is on, and
 * otherwise passes each call through to the level unchanged.
 */
package org.r.lwm.client;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.r.lwm.Config;
import org.r.lwm.Lwm;

public final class VolumetricSmokeReplacement {
	private VolumetricSmokeReplacement() {
	}

	public static void addParticle(Level level, ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		if (shouldReplace(particle)) {
			// Replacement smoke always rises at least 0.025 per tick, so a request with ySpeed 0
			// or below becomes 0.025.
			level.addParticle(Lwm.VOLUMETRIC_SMOKE.get(), x, y, z, xSpeed, Math.max(ySpeed, 0.025D), zSpeed);
			return;
		}

		level.addParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
	}

	public static void addAlwaysVisibleParticle(Level level, ParticleOptions particle, boolean force, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		if (shouldReplace(particle)) {
			// Always-visible smoke gets a higher floor of 0.035; the force flag is passed on as
			// given.
			level.addAlwaysVisibleParticle(Lwm.VOLUMETRIC_SMOKE.get(), force, x, y, z, xSpeed, Math.max(ySpeed, 0.035D), zSpeed);
			return;
		}

		level.addAlwaysVisibleParticle(particle, force, x, y, z, xSpeed, ySpeed, zSpeed);
	}

	private static boolean shouldReplace(ParticleOptions particle) {
		if (!Config.enableVolumetricSmokeReplacement) {
			return false;
		}

		// Identity comparison works because these simple particle types are themselves the options
		// instance passed in.
		if (particle == ParticleTypes.SMOKE || particle == ParticleTypes.CAMPFIRE_COSY_SMOKE || particle == ParticleTypes.CAMPFIRE_SIGNAL_SMOKE) {
			return true;
		}

		ResourceLocation key = BuiltInRegistries.PARTICLE_TYPE.getKey(particle.getType());
		// Other types match only when they are registered under this one namespace with smoke in
		// the path; a type with no key is left alone.
		return key != null && key.getNamespace().equals("pmweather") && key.getPath().contains("smoke");
	}
}

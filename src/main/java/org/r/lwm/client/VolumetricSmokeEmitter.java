/*
 * Emits smoke particles on the client from burning blocks near the player. The scan runs every
 * fourth client tick, and only while the replacement setting is on, a level and player exist and
 * the game is not paused. It checks a cylinder around the player's block, asks the block
 * predicates whether each block is a smoke source, and rolls a per-type chance. Each hit goes to
 * spawnSmoke, which adds one or two volumetric smoke particles and, for open fire and campfires,
 * occasional flame and lava specks. The random source and tick counter are shared static state.
 */
package org.r.lwm.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.r.lwm.Config;
import org.r.lwm.Lwm;

@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class VolumetricSmokeEmitter {
	private static final RandomSource RANDOM = RandomSource.create();
	private static final int TICK_INTERVAL = 4;
	private static final int HORIZONTAL_RADIUS = 8;
	private static final int VERTICAL_RADIUS = 5;
	/**
	 * Cap on sources spawned per scan. All three loop conditions check it, so once it is reached
	 * the scan stops, and blocks earlier in scan order (lowest dx, then dy, then dz) are reached
	 * first.
	 */
	private static final int MAX_EMISSIONS_PER_PASS = 8;
	/**
	 * Counts only ticks that pass the enable checks and is never reset; only its value modulo
	 * TICK_INTERVAL matters.
	 */
	private static int tickCounter;

	private VolumetricSmokeEmitter() {
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		// Returns before the counter moves, so disabled, world-less or paused time does not
		// advance the four-tick cycle.
		if (!Config.enableVolumetricSmokeReplacement || level == null || minecraft.player == null || minecraft.isPaused()) {
			return;
		}

		// The counter is post-incremented, so counts 0, 4 and 8 run a scan while 1 to 3 return
		// early.
		if (tickCounter++ % TICK_INTERVAL != 0) {
			return;
		}

		BlockPos center = minecraft.player.blockPosition();
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		int emissions = 0;

		for (int dx = -HORIZONTAL_RADIUS; dx <= HORIZONTAL_RADIUS && emissions < MAX_EMISSIONS_PER_PASS; dx++) {
			for (int dy = -VERTICAL_RADIUS; dy <= VERTICAL_RADIUS && emissions < MAX_EMISSIONS_PER_PASS; dy++) {
				for (int dz = -HORIZONTAL_RADIUS; dz <= HORIZONTAL_RADIUS && emissions < MAX_EMISSIONS_PER_PASS; dz++) {
					// Trims the square to a disc of radius 8: dx 8 with dz 1 gives 65, over 64, so
					// it is skipped. dy is not limited this way, so the volume is a cylinder 11
					// blocks tall.
					if ((dx * dx) + (dz * dz) > HORIZONTAL_RADIUS * HORIZONTAL_RADIUS) {
						continue;
					}

					// The mutable position is reused for every cell; spawnSmoke reads its
					// coordinates at once, before the next set.
					pos.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
					BlockState state = level.getBlockState(pos);
					// nextFloat lies in [0,1), so a source emits with probability equal to its
					// chance, for example about 72 scans in 100 for a chimney.
					if (!isSmokeSource(state) || RANDOM.nextFloat() > emissionChance(state)) {
						continue;
					}

					spawnSmoke(level, pos, state);
					emissions++;
				}
			}
		}
	}

	private static boolean isSmokeSource(BlockState state) {
		return isLitCampfire(state)
			|| isOpenFire(state)
			|| isLitFurnaceSource(state)
			|| isChimneyLike(state);
	}

	/**
	 * Checks run in this order, so a block that is both chimney-like and a campfire gets 0.72, and
	 * open fire falls through to 0.48.
	 */
	private static float emissionChance(BlockState state) {
		if (isChimneyLike(state)) {
			return 0.72f;
		}
		if (isLitCampfire(state)) {
			return 0.66f;
		}
		if (isLitFurnaceSource(state)) {
			return 0.38f;
		}
		return 0.48f;
	}

	private static void spawnSmoke(ClientLevel level, BlockPos pos, BlockState state) {
		boolean campfire = isLitCampfire(state);
		boolean furnace = isLitFurnaceSource(state);
		boolean chimney = isChimneyLike(state);
		boolean openFire = isOpenFire(state);
		boolean soulFire = state.is(Blocks.SOUL_FIRE) || state.is(Blocks.SOUL_CAMPFIRE);

		// A spread of 0.46 keeps x and z within 0.23 of the block centre; the height offsets start
		// campfire and chimney smoke just above the block top.
		double spread = campfire || chimney ? 0.46D : furnace ? 0.30D : 0.34D;
		double x = pos.getX() + 0.5D + ((RANDOM.nextDouble() - 0.5D) * spread);
		double y = pos.getY() + (campfire || chimney ? 1.04D : furnace ? 0.92D : openFire ? 0.86D : 0.82D);
		double z = pos.getZ() + 0.5D + ((RANDOM.nextDouble() - 0.5D) * spread);

		// Adding the low seven bits of the packed position to game time puts nearby sources out of
		// step. At 0.055 per tick the x sway repeats about every 114 ticks, and z runs at 0.83 of
		// that rate, so the lean wanders instead of tracing a circle.
		double plumeTime = (level.getGameTime() + (pos.asLong() & 127L)) * 0.055D;
		double plumeLeanX = Math.sin(plumeTime) * (openFire ? 0.010D : 0.007D);
		double plumeLeanZ = Math.cos(plumeTime * 0.83D) * (openFire ? 0.010D : 0.007D);
		double jitter = openFire ? 0.019D : campfire || chimney ? 0.015D : 0.009D;
		double xSpeed = ((RANDOM.nextDouble() - 0.5D) * jitter) + plumeLeanX;
		// Rise is a base plus a random boost: a campfire gets 0.045 to 0.065, a furnace 0.033 to
		// 0.053, and open fire 0.040 to 0.070.
		double ySpeed = (campfire || chimney ? 0.045D : furnace ? 0.033D : 0.040D) + (RANDOM.nextDouble() * (openFire ? 0.030D : 0.020D));
		double zSpeed = ((RANDOM.nextDouble() - 0.5D) * jitter) + plumeLeanZ;

		level.addParticle(Lwm.VOLUMETRIC_SMOKE.get(), x, y, z, xSpeed, ySpeed, zSpeed);

		// The extra puff appears 36 percent of the time for open fire and 24 percent for campfires
		// and chimneys. It starts slightly higher and moves at 82 to 86 percent of the first
		// puff's speed, thickening the plume.
		if ((campfire || chimney || openFire) && RANDOM.nextFloat() < (openFire ? 0.36f : 0.24f)) {
			level.addParticle(Lwm.VOLUMETRIC_SMOKE.get(),
				x + ((RANDOM.nextDouble() - 0.5D) * 0.16D),
				y + (openFire ? 0.05D : 0.08D),
				z + ((RANDOM.nextDouble() - 0.5D) * 0.16D),
				xSpeed * 0.82D + ((RANDOM.nextDouble() - 0.5D) * 0.006D),
				ySpeed * 0.86D,
				zSpeed * 0.82D + ((RANDOM.nextDouble() - 0.5D) * 0.006D));
		}

		// Furnaces and chimneys pass false here, so only open fire and campfires get flame detail.
		spawnFireDetail(level, x, y, z, soulFire, openFire || campfire);
	}

	private static void spawnFireDetail(ClientLevel level, double x, double y, double z, boolean soulFire, boolean visibleFlameSource) {
		if (!visibleFlameSource) {
			return;
		}

		// Flames appear 0.08 to 0.18 below the smoke origin, in soul colour for soul fire or a
		// soul campfire.
		if (RANDOM.nextFloat() < 0.34f) {
			level.addParticle(soulFire ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.SMALL_FLAME,
				x + ((RANDOM.nextDouble() - 0.5D) * 0.14D),
				y - 0.18D + (RANDOM.nextDouble() * 0.10D),
				z + ((RANDOM.nextDouble() - 0.5D) * 0.14D),
				(RANDOM.nextDouble() - 0.5D) * 0.010D,
				0.010D + (RANDOM.nextDouble() * 0.018D),
				(RANDOM.nextDouble() - 0.5D) * 0.010D);
		}

		// Lava sparks are skipped for soul sources.
		if (!soulFire && RANDOM.nextFloat() < 0.10f) {
			level.addParticle(ParticleTypes.LAVA,
				x + ((RANDOM.nextDouble() - 0.5D) * 0.20D),
				y - 0.25D,
				z + ((RANDOM.nextDouble() - 0.5D) * 0.20D),
				(RANDOM.nextDouble() - 0.5D) * 0.018D,
				0.018D + (RANDOM.nextDouble() * 0.018D),
				(RANDOM.nextDouble() - 0.5D) * 0.018D);
		}
	}

	private static boolean isLitCampfire(BlockState state) {
		// A campfire state without a LIT property counts as lit; one that has the property must be
		// lit.
		return (state.is(Blocks.CAMPFIRE) || state.is(Blocks.SOUL_CAMPFIRE))
			&& (!state.hasProperty(BlockStateProperties.LIT) || state.getValue(BlockStateProperties.LIT));
	}

	private static boolean isOpenFire(BlockState state) {
		return state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE);
	}

	/**
	 * Unlike campfires, these blocks count only with a LIT property that is set to true.
	 */
	private static boolean isLitFurnaceSource(BlockState state) {
		return (state.is(Blocks.FURNACE) || state.is(Blocks.SMOKER) || state.is(Blocks.BLAST_FURNACE))
			&& state.hasProperty(BlockStateProperties.LIT)
			&& state.getValue(BlockStateProperties.LIT);
	}

	private static boolean isChimneyLike(BlockState state) {
		// Matches on registry path text, so any namespace's block with chimney or smokestack in
		// its path qualifies. For the one namespace named below, broader words such as fire or
		// burn also match.
		ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
		String path = key.getPath();
		boolean vanillaLike = path.contains("chimney")
			|| path.contains("smokestack")
			|| path.contains("smoke_stack");
		boolean pmWeatherSmokeSource = key.getNamespace().equals("pmweather")
			&& (path.contains("smoke") || path.contains("chimney") || path.contains("fire") || path.contains("burn"));
		return vanillaLike || pmWeatherSmokeSource;
	}
}

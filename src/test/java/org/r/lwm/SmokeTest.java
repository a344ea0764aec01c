/*
 * Exercises the volumetric smoke particles through StandInGame: a smoke stick used on a stone
 * block, one particle followed tick by tick while its alpha is captured from render calls, and lit
 * and unlit campfires and furnaces left to emit for 100 ticks. Each test boots a fresh game and
 * turns the replacement flag on before any smoke is spawned. Particles are read straight from the
 * client particle engine, and positions are compared against block centres at x + 0.5, z + 0.5.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class SmokeTest {
    private StandInGame game;

    @BeforeEach
    void boot() {
        game = StandInGame.boot();
        // Config fields are static, so setting the flag here keeps a test from inheriting whatever
        // value an earlier test left behind.
        Config.enableVolumetricSmokeReplacement = true;
    }

    /**
     * Places stone at 2, 63, 2, holds the smoke stick and uses it on the stone's top face. It then
     * copies the engine's particle list, so the test keeps the same particle objects in the same
     * order while later ticks change the engine's own list.
     */
    private List<Particle> useSmokeStick() {
        game.setBlock(new BlockPos(2, 63, 2), Blocks.STONE.defaultBlockState());
        game.hold(new ItemStack(Lwm.SMOKE_STICK.get()));
        game.useItemOn(new BlockPos(2, 63, 2), Direction.UP);
        return new ArrayList<>(game.mc.particleEngine.getParticles());
    }

    @Test
    void smokeStickSendsEighteenSmokeParticlesUpFromTheClickedFace() {
        List<Particle> smoke = useSmokeStick();
        assertEquals(18, smoke.size());
        List<Vec3> start = new ArrayList<>();
        for (Particle particle : smoke) {
            Vec3 pos = particle.getPos();
            assertTrue(particle instanceof VolumetricSmokeParticle);
            // Each puff must start within 0.46 of the block's centre column at 2.5, 2.5, and
            // between 0.08 and 0.63 above the stone's top face at y 64.
            assertTrue(Math.hypot(pos.x - 2.5, pos.z - 2.5) <= 0.46 && pos.y >= 64.08 && pos.y <= 64.63, pos.toString());
            start.add(pos);
        }
        // After twenty ticks every particle must have climbed more than 0.2. Index i in start
        // matches index i in smoke because both lists were filled in the same order.
        game.tick(20);
        for (int i = 0; i < 18; i++) {
            assertTrue(smoke.get(i).getPos().y > start.get(i).y + 0.2);
        }
    }

    @Test
    void smokeParticleRisesAndFadesOverItsLifetime() {
        Particle particle = useSmokeStick().get(0);
        // A one-element array lets the anonymous consumer hand the last colour alpha back to the
        // test. Only setColor records anything; the other methods just return the consumer for
        // chaining.
        int[] alpha = new int[1];
        VertexConsumer capture = new VertexConsumer() {
            public VertexConsumer addVertex(float x, float y, float z) { return this; }
            public VertexConsumer setColor(int r, int g, int b, int a) { alpha[0] = a; return this; }
            public VertexConsumer setUv(float u, float v) { return this; }
            public VertexConsumer setUv1(int u, int v) { return this; }
            public VertexConsumer setUv2(int u, int v) { return this; }
            public VertexConsumer setNormal(float x, float y, float z) { return this; }
        };
        double startY = particle.getPos().y;
        particle.render(capture, game.mc.gameRenderer.getMainCamera(), 1.0F);
        // Rendered straight after spawning, the particle is fully transparent.
        assertEquals(0, alpha[0]);
        int peak = 0;
        int ticks = 0;
        int last = 0;
        // Ticks until the particle dies, capped at 250 so a particle that never dies still ends
        // the loop. Because of the short-circuit, ticks counts only ticks taken while alive. last
        // holds the alpha of the render before the final tick, which is the last frame drawn while
        // alive.
        while (particle.isAlive() && ticks++ < 250) {
            last = alpha[0];
            game.tick();
            particle.render(capture, game.mc.gameRenderer.getMainCamera(), 1.0F);
            peak = Math.max(peak, alpha[0]);
        }
        assertFalse(particle.isAlive());
        // Lifetime must fall within 88 to 205 ticks and the brightest frame within alpha 132 to
        // 169, and the final frame must have faded to 3 or below.
        assertTrue(ticks >= 88 && ticks <= 205, "lifetime " + ticks);
        assertTrue(peak >= 132 && peak <= 169, "peak alpha " + peak);
        assertTrue(last <= 3, "last alpha " + last);
        assertTrue(particle.getPos().y > startY + 1.0);
    }

    @Test
    void emitterSmokesLitCampfireAndFurnaceButNotUnlitOnes() {
        // Sources sit four blocks out on each axis: a lit campfire east, a lit furnace west, an
        // unlit campfire south and an unlit furnace north.
        BlockPos[] sources = {new BlockPos(4, 64, 0), new BlockPos(-4, 64, 0), new BlockPos(0, 64, 4), new BlockPos(0, 64, -4)};
        game.setBlock(sources[0], Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        game.setBlock(sources[1], Blocks.FURNACE.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        game.setBlock(sources[2], Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
        game.setBlock(sources[3], Blocks.FURNACE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
        // An identity-based set counts each particle object once, on the first tick it appears,
        // whatever its equals method does.
        Set<Particle> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        int[] puffs = new int[4];
        for (int t = 0; t < 100; t++) {
            game.tick();
            for (Particle particle : game.mc.particleEngine.getParticles()) {
                if (seen.add(particle) && particle instanceof VolumetricSmokeParticle) {
                    // Smoke is new this tick, so it still sits where it was spawned.
                    for (int i = 0; i < 4; i++) {
                        Vec3 pos = particle.getPos();
                        // A puff belongs to source i when it lies inside that block's column and
                        // between 0.9 and 1.2 above its base, just over its top face. Sources are
                        // 8 blocks apart, so a particle can match at most one of them.
                        if (Math.abs(pos.x - sources[i].getX() - 0.5) < 0.5 && Math.abs(pos.z - sources[i].getZ() - 0.5) < 0.5
                                && pos.y > sources[i].getY() + 0.9 && pos.y < sources[i].getY() + 1.2) {
                            puffs[i]++;
                        }
                    }
                }
            }
        }
        assertTrue(puffs[0] > 0 && puffs[1] > 0, "lit campfire " + puffs[0] + ", lit furnace " + puffs[1]);
        assertEquals(0, puffs[2] + puffs[3]);
        // Every smoke particle seen must have matched a lit source, so no smoke came from anywhere
        // else.
        assertEquals(puffs[0] + puffs[1], seen.stream().filter(VolumetricSmokeParticle.class::isInstance).count());
    }
}

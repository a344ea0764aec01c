/*
 * Draws the probe each frame as coloured boxes on one plain texture: a mast, a wind vane, a
 * spinning cup rotor and a status light. render takes a fresh WindSample from
 * WindProbeBlock.sampleWind, turns its speed into an energy factor from 0 to 1, and derives rotor
 * angle, vane yaw, sway and bob from that and game time, offset per position by hash01. The whole
 * probe is tilted inside one pushed pose about the block's base centre; each part pushes its own
 * pose for its local rotation and emits geometry through renderBox, quad and vertex.
 */
package org.r.lwm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public class WindProbeBlockEntityRenderer implements BlockEntityRenderer<WindProbeBlockEntity> {
    /**
     * A plain texture, so the per-vertex colour set in vertex decides what each box looks like.
     */
    private static final ResourceLocation SOLID_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_concrete.png");

    public WindProbeBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(WindProbeBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = blockEntity.getLevel();
        // A block entity not yet placed in a level has nothing to sample, so nothing is drawn.
        if (level == null) return;

        WindProbeBlock.WindSample sample = WindProbeBlock.sampleWind(level, blockEntity.getBlockPos());
        float windSpeed = (float) Math.max(0.0, sample.speedMph());
        // Game ticks plus the fraction of the current tick, so motion stays smooth between ticks.
        float time = level.getGameTime() + partialTick;
        // Normalised wind strength; e.g. 47.5 mph gives 0.5, and 95 mph or more gives 1.
        float energy = Mth.clamp(windSpeed / 95.0F, 0.0F, 1.0F);
        // Angle in degrees from elapsed time times a rate of 3.8 plus 0.78 per mph, capped at 135
        // mph; e.g. 20 mph spins 19.4 degrees per tick.
        float rotorSpin = (time * (3.8F + Math.min(135.0F, windSpeed) * 0.78F)) % 360.0F;
        // Without a usable wind vector the vane follows the block's facing.
        float vaneYaw = sample.hasDirectionalWind() ? sample.windYawDegrees() : fallbackFacingYaw(blockEntity.getBlockState());
        BlockPos pos = blockEntity.getBlockPos();
        float hash = hash01(pos);
        // Sway amplitude grows from 0.22 to 1.27 degrees on X and 0.20 to 1.16 on Z as energy
        // rises; the hash phase keeps neighbouring probes out of step.
        float swayX = Mth.sin(time * (0.052F + energy * 0.024F) + hash * 18.0F) * (0.22F + energy * 1.05F);
        float swayZ = Mth.cos(time * (0.047F + energy * 0.020F) + hash * 13.0F) * (0.20F + energy * 0.96F);
        // Vertical bob of at most 0.004 blocks, and none at all in still air.
        float bob = Mth.sin(time * 0.13F + hash * 7.0F) * 0.004F * energy;

        VertexConsumer solid = bufferSource.getBuffer(RenderType.entityCutoutNoCull(SOLID_TEXTURE));

        poseStack.pushPose();
        // Moves the origin to the block's horizontal centre at floor level, so the tilt pivots at
        // the base and all part coordinates below are relative to that centre.
        poseStack.translate(0.5, bob, 0.5);
        poseStack.mulPose(Axis.XP.rotationDegrees(swayX));
        poseStack.mulPose(Axis.ZP.rotationDegrees(swayZ));

        renderPhysicalMast(poseStack, solid, packedLight, packedOverlay, energy);
        renderWindVane(poseStack, solid, packedLight, packedOverlay, vaneYaw, energy, time);
        renderCupRotor(poseStack, solid, packedLight, packedOverlay, rotorSpin, energy, time);
        renderStatusLight(poseStack, solid, packedLight, packedOverlay, energy, time);

        // Matches the push above; an unbalanced stack would shift everything the game draws
        // afterwards.
        poseStack.popPose();
    }

    private void renderPhysicalMast(PoseStack poseStack, VertexConsumer solid, int packedLight, int packedOverlay, float energy) {
        // The mast runs from 0.14 to 1.02 blocks high; its colour shifts up to 45 percent toward
        // the second tone with energy, and two fixed collars sit at 0.46 and 0.74.
        renderBox(poseStack, solid,
                -0.024F, 0.140F, -0.024F, 0.024F, 1.020F, 0.024F,
                blend(0x2b3339, 0x42515c, energy * 0.45F), packedLight, packedOverlay);
        renderBox(poseStack, solid,
                -0.050F, 0.460F, -0.050F, 0.050F, 0.510F, 0.050F,
                0xb56f36, packedLight, packedOverlay);
        renderBox(poseStack, solid,
                -0.042F, 0.740F, -0.042F, 0.042F, 0.790F, 0.042F,
                0x40505b, packedLight, packedOverlay);
    }

    private void renderWindVane(PoseStack poseStack, VertexConsumer solid, int packedLight, int packedOverlay,
            float yawDegrees, float energy, float time) {
        // Adds up to 2.2 degrees of flutter at full energy; the yaw term varies the phase between
        // differently aimed vanes.
        float flutter = Mth.sin(time * 0.18F + yawDegrees * 0.030F) * energy * 2.2F;
        poseStack.pushPose();
        // The vane pivots at 0.93 blocks, below the rotor hub at 1.055, so the two parts rotate
        // independently.
        poseStack.translate(0.0, 0.930, 0.0);
        poseStack.mulPose(Axis.YP.rotationDegrees(yawDegrees + flutter));

        renderBox(poseStack, solid,
                -0.018F, -0.020F, -0.405F, 0.018F, 0.020F, 0.390F,
                0xc4ced2, packedLight, packedOverlay);
        renderBox(poseStack, solid,
                -0.115F, -0.036F, -0.520F, 0.115F, 0.036F, -0.360F,
                0xd43a2f, packedLight, packedOverlay);
        renderBox(poseStack, solid,
                -0.070F, -0.028F, 0.310F, 0.070F, 0.028F, 0.500F,
                0xe8ecec, packedLight, packedOverlay);
        renderBox(poseStack, solid,
                -0.018F, -0.060F, 0.385F, 0.018F, 0.060F, 0.460F,
                0xb5c1c6, packedLight, packedOverlay);
        poseStack.popPose();
    }

    private void renderCupRotor(PoseStack poseStack, VertexConsumer solid, int packedLight, int packedOverlay,
            float spinDegrees, float energy, float time) {
        // Arms and cups warm toward their second colours as wind rises, by up to 65 and 75
        // percent.
        int armColor = blend(0xc8d2d4, 0xf0b33f, energy * 0.65F);
        int cupColor = blend(0x4c5d65, 0xd85d2f, energy * 0.75F);
        // Cup size breathes between 0.92 and 1.08 of normal, independent of wind speed.
        float cupPulse = 1.0F + 0.08F * Mth.sin(time * 0.21F);
        poseStack.pushPose();
        poseStack.translate(0.0, 1.055, 0.0);
        poseStack.mulPose(Axis.YP.rotationDegrees(spinDegrees));

        renderBox(poseStack, solid,
                -0.355F, -0.014F, -0.015F, 0.355F, 0.014F, 0.015F,
                armColor, packedLight, packedOverlay);
        renderBox(poseStack, solid,
                -0.015F, -0.014F, -0.355F, 0.015F, 0.014F, 0.355F,
                armColor, packedLight, packedOverlay);
        renderBox(poseStack, solid,
                -0.052F, -0.030F, -0.052F, 0.052F, 0.040F, 0.052F,
                0x263238, packedLight, packedOverlay);

        // Four cups at 0.392 blocks from the hub on ±x and ±z, just past the 0.355 arm ends, all
        // turned together by the pose rotation.
        renderCup(poseStack, solid, packedLight, packedOverlay, 0.392F, 0.0F, cupColor, cupPulse);
        renderCup(poseStack, solid, packedLight, packedOverlay, -0.392F, 0.0F, cupColor, cupPulse);
        renderCup(poseStack, solid, packedLight, packedOverlay, 0.0F, 0.392F, cupColor, cupPulse);
        renderCup(poseStack, solid, packedLight, packedOverlay, 0.0F, -0.392F, cupColor, cupPulse);
        poseStack.popPose();
    }

    private void renderCup(PoseStack poseStack, VertexConsumer solid, int packedLight, int packedOverlay,
            float x, float z, int color, float pulse) {
        // Cup width and depth scale with pulse; height stays fixed.
        float width = 0.050F * pulse;
        float depth = 0.070F * pulse;
        renderBox(poseStack, solid,
                x - width, -0.048F, z - depth, x + width, 0.040F, z + depth,
                color, packedLight, packedOverlay);
    }

    private void renderStatusLight(PoseStack poseStack, VertexConsumer solid, int packedLight, int packedOverlay,
            float energy, float time) {
        // Colour oscillates between the two greens over time regardless of wind.
        int lightColor = blend(0x1b6f48, 0x43ff9a, 0.5F + 0.5F * Mth.sin(time * 0.18F));
        // Passing at least this packed light keeps the indicator from dimming in dark places.
        renderBox(poseStack, solid,
                -0.060F, 0.605F, -0.075F, 0.060F, 0.675F, -0.045F,
                lightColor, Math.max(packedLight, 0xF000F0), packedOverlay);
        // A second indicator appears only above energy 0.05, that is, wind faster than 4.75 mph.
        if (energy > 0.05F) {
            renderBox(poseStack, solid,
                    -0.032F, 0.535F, -0.071F, 0.032F, 0.570F, -0.049F,
                    0xDAD24A, Math.max(packedLight, 0xF000F0), packedOverlay);
        }
    }

    private void renderBox(PoseStack poseStack, VertexConsumer consumer,
            float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
            int color, int packedLight, int packedOverlay) {
        // Takes the current pose matrix once; every vertex of the box is transformed by it, so the
        // caller's translations and rotations position the box.
        Matrix4f matrix = poseStack.last().pose();
        // Six faces, each with its axis-aligned outward normal; the no-cull render type draws both
        // sides, so corner winding does not hide faces.
        quad(matrix, consumer, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, color, packedLight, packedOverlay, 0.0F, 0.0F, 1.0F);
        quad(matrix, consumer, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, color, packedLight, packedOverlay, 0.0F, 0.0F, -1.0F);
        quad(matrix, consumer, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, color, packedLight, packedOverlay, 0.0F, 1.0F, 0.0F);
        quad(matrix, consumer, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, color, packedLight, packedOverlay, 0.0F, -1.0F, 0.0F);
        quad(matrix, consumer, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, color, packedLight, packedOverlay, 1.0F, 0.0F, 0.0F);
        quad(matrix, consumer, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, color, packedLight, packedOverlay, -1.0F, 0.0F, 0.0F);
    }

    private void quad(Matrix4f matrix, VertexConsumer consumer,
            float x0, float y0, float z0,
            float x1, float y1, float z1,
            float x2, float y2, float z2,
            float x3, float y3, float z3,
            int color, int packedLight, int packedOverlay,
            float nx, float ny, float nz) {
        // Maps the full texture onto each face with the four UV corners.
        vertex(matrix, consumer, x0, y0, z0, 0.0F, 1.0F, color, packedLight, packedOverlay, nx, ny, nz);
        vertex(matrix, consumer, x1, y1, z1, 1.0F, 1.0F, color, packedLight, packedOverlay, nx, ny, nz);
        vertex(matrix, consumer, x2, y2, z2, 1.0F, 0.0F, color, packedLight, packedOverlay, nx, ny, nz);
        vertex(matrix, consumer, x3, y3, z3, 0.0F, 0.0F, color, packedLight, packedOverlay, nx, ny, nz);
    }

    private void vertex(Matrix4f matrix, VertexConsumer consumer,
            float x, float y, float z, float u, float v,
            int color, int packedLight, int packedOverlay,
            float nx, float ny, float nz) {
        // Unpacks 0xRRGGBB into channels with alpha fixed at 255; e.g. 0x102030 gives 16, 32, 48.
        consumer.addVertex(matrix, x, y, z)
                .setColor((color >> 16) & 255, (color >> 8) & 255, color & 255, 255)
                .setUv(u, v)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(nx, ny, nz);
    }

    private float fallbackFacingYaw(BlockState state) {
        // States lacking the property are treated as north, which maps to 0 degrees like any
        // direction not listed.
        Direction facing = state.hasProperty(WindProbeBlock.FACING) ? state.getValue(WindProbeBlock.FACING) : Direction.NORTH;
        return switch (facing) {
            case SOUTH -> 180.0F;
            case EAST -> 90.0F;
            case WEST -> -90.0F;
            default -> 0.0F;
        };
    }

    private static int blend(int color, int target, float amount) {
        // Clamps the mix to 0..1 and interpolates each channel separately, flooring the result;
        // e.g. blue 0 toward 255 at 0.5 gives 127.
        float t = Mth.clamp(amount, 0.0F, 1.0F);
        int r = Mth.floor(Mth.lerp(t, (color >> 16) & 255, (target >> 16) & 255));
        int g = Mth.floor(Mth.lerp(t, (color >> 8) & 255, (target >> 8) & 255));
        int b = Mth.floor(Mth.lerp(t, color & 255, target & 255));
        // Returns 0xRRGGBB with no alpha byte, the format vertex expects.
        return (r << 16) | (g << 8) | b;
    }

    // Stable per-position value in [0, 1] used to desynchronise the sway of neighbouring probes
    private static float hash01(BlockPos pos) {
        // The int coordinate times a long literal is computed in 64 bits, so products do not wrap
        // at 32 bits.
        long value = pos.getX() * 0x2FC20FL;
        value ^= pos.getZ() * 0x6EBFFF5L;
        value ^= pos.getY() * 0x285B825L;
        // Overflow here wraps silently, which is harmless because only the same output for the
        // same position matters.
        value = value * value * 0x285B825L + value * 11L;
        // Keeps 10 bits above bit 16, a value from 0 to 1023, and divides by 1023 so both ends of
        // the range are reachable.
        return ((value >>> 16) & 1023L) / 1023.0F;
    }
}

/*
 * Draws a tuft of animated grass blades on each wind grass block every frame, without a model.
 * render reads the wind at the block from PmWeatherCompat and the local player's position, derives
 * a bend strength and a push direction, then lays out each blade from hash01 values seeded by the
 * block position, so a block keeps the same tuft across frames. Each blade is reduced to a base,
 * middle and tip point, turned into two tapered segments by emitBlade, coloured per segment by
 * bladeColor and written as quads through addQuad.
 */
package org.r.lwm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class WindGrassBlockEntityRenderer implements BlockEntityRenderer<WindGrassBlockEntity> {
    private static final float TWO_PI = (float) (Math.PI * 2.0);
    private static final int MIN_BLADES = 24;
    private static final int MAX_EXTRA_BLADES = 15;
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("lwm", "textures/block/wind_grass.png");

    public WindGrassBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public int getViewDistance() {
        // Blocks farther than 64 blocks from the camera are not drawn by this renderer.
        return 64;
    }

    @Override
    public void render(WindGrassBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = blockEntity.getLevel();
        if (level == null) {
            return;
        }

        BlockPos pos = blockEntity.getBlockPos();
        Vec3 wind = PmWeatherCompat.wind(pos, level);
        double windLength = wind.horizontalDistance();
        float time = level.getGameTime() + partialTick;
        float seed = hash01(pos, 0);
        // Only horizontal wind is used; below 0.001 there is no usable direction, so blades lean
        // toward a fallback angle that starts at a per-block seed and turns slowly with game time.
        float fallbackAngle = seed * TWO_PI + time * 0.012F;
        double dirX = windLength > 0.001 ? wind.x / windLength : Math.cos(fallbackAngle);
        double dirZ = windLength > 0.001 ? wind.z / windLength : Math.sin(fallbackAngle);
        // Scales by the metres-per-second-to-mph factor and maps 0 to 70 mph onto 0 to 1; e.g. 35
        // mph gives strength 0.5 and a base bend of 0.025 + 0.5 × 0.24 = 0.145, and 70 mph or more
        // saturates at 0.265.
        float windMph = (float) (windLength * 2.23694);
        float windStrength = Mth.clamp(windMph / 70.0F, 0.0F, 1.0F);
        float baseBend = 0.025F + windStrength * 0.24F;
        Player player = Minecraft.getInstance().player;
        float playerInfluence = 0.0F;
        float playerPushX = 0.0F;
        float playerPushZ = 0.0F;
        // The player pushes blades only within 2.1 blocks vertically and 1.65 horizontally of the
        // block centre; influence falls off quadratically, e.g. at 0.825 blocks (1 − 0.5)² = 0.25.
        // The push points from the player toward the block, and the lower distSq bound avoids
        // dividing by zero when the player stands on the centre.
        if (player != null && Math.abs(player.getY() - pos.getY()) < 2.1D) {
            double dx = pos.getX() + 0.5D - player.getX();
            double dz = pos.getZ() + 0.5D - player.getZ();
            double distSq = dx * dx + dz * dz;
            double radius = 1.65D;
            if (distSq < radius * radius && distSq > 0.00001D) {
                double dist = Math.sqrt(distSq);
                playerInfluence = Mth.square((float) (1.0D - dist / radius));
                playerPushX = (float) (dx / dist);
                playerPushZ = (float) (dz / dist);
            }
        }

        poseStack.pushPose();
        // Moves the origin to the block's centre so blade offsets are measured from the middle;
        // the matching popPose at the end restores the stack.
        poseStack.translate(0.5D, 0.0D, 0.5D);

        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        Matrix4f matrix = poseStack.last().pose();

        // hash01 lies in 0..1 inclusive, so each block gets 24 to 39 blades, fixed for that
        // position.
        int blades = MIN_BLADES + Mth.floor(hash01(pos, 91) * MAX_EXTRA_BLADES);
        for (int i = 0; i < blades; i++) {
            float bladeSeed = hash01(pos, i * 17 + 3);
            float bladeSeedB = hash01(pos, i * 29 + 11);
            float bladeSeedC = hash01(pos, i * 43 + 19);
            float angle = bladeSeed * TWO_PI;
            // The square root spreads bases evenly over the area of a disc of radius 0.43 instead
            // of crowding them near the centre.
            float radius = (float) Math.sqrt(bladeSeedB) * 0.43F;
            float baseX = Mth.cos(angle) * radius;
            float baseZ = Mth.sin(angle) * radius;
            // Heights run from 0.34 to 1.0, and every fifth blade may grow up to 0.18 more.
            float height = 0.34F + bladeSeedC * 0.66F;
            if (i % 5 == 0) {
                height += 0.18F * hash01(pos, i * 53 + 7);
            }
            float width = 0.016F + hash01(pos, i * 61 + 13) * 0.030F;
            // Sway speed and starting phase come from each blade's own seeds, so neighbouring
            // blades do not move in step.
            float phase = time * (0.075F + bladeSeed * 0.055F) + bladeSeedB * TWO_PI * 3.0F;
            float flutter = Mth.sin(phase) * 0.030F + Mth.sin(phase * 2.37F + seed * 9.0F) * 0.014F;
            float naturalLean = (0.03F + bladeSeedB * 0.085F);
            // Wind bend grows with height and a per-blade factor of 0.60 to 1.32, so tall blades
            // lean furthest.
            float windBend = baseBend * height * (0.60F + bladeSeed * 0.72F);
            float interaction = playerInfluence * (0.58F + bladeSeed * 0.42F);
            // With interaction up to 1, pushedHeight shrinks by up to 18%, then the tip is lowered
            // by up to another 30% and the middle by up to 18%.
            float pushedHeight = height * (1.0F - interaction * 0.18F);

            float tangentX = Mth.cos(angle + (float) (Math.PI / 2.0));
            float tangentZ = Mth.sin(angle + (float) (Math.PI / 2.0));
            // The tip adds four offsets to the base: wind bend along the wind direction, a fixed
            // outward lean, sideways flutter along the tangent, and the player push scaled by the
            // lowered height.
            float tipX = baseX + (float) dirX * windBend + Mth.cos(angle) * naturalLean + tangentX * flutter + playerPushX * pushedHeight * (0.32F + interaction * 0.40F);
            float tipZ = baseZ + (float) dirZ * windBend + Mth.sin(angle) * naturalLean + tangentZ * flutter + playerPushZ * pushedHeight * (0.32F + interaction * 0.40F);
            // The middle sits 47% of the way to the tip with extra sideways flutter, which curves
            // the blade instead of leaving it straight.
            float midX = Mth.lerp(0.47F, baseX, tipX) + tangentX * flutter * 0.55F;
            float midZ = Mth.lerp(0.47F, baseZ, tipZ) + tangentZ * flutter * 0.55F;
            float midY = pushedHeight * (0.48F + bladeSeed * 0.12F) * (1.0F - interaction * 0.18F);
            float tipY = pushedHeight * (1.0F - interaction * 0.30F);

            int[] bottomColor = bladeColor(pos, i, 0, windStrength);
            int[] midColor = bladeColor(pos, i, 1, windStrength);
            int[] topColor = bladeColor(pos, i, 2, windStrength);
            emitBlade(matrix, consumer, baseX, baseZ, midX, midY, midZ, tipX, tipY, tipZ, angle, width, bottomColor, midColor, topColor, packedLight, packedOverlay);
        }

        poseStack.popPose();
    }

    /**
     * Builds a blade as two quads, base to middle and middle to tip, tapering from the full width
     * to 56% at the middle and 12% at the tip, never below 0.004. The base sits 0.012 above the
     * block's floor. Each quad is emitted again with its vertex order reversed, so both windings
     * are submitted.
     */
    private static void emitBlade(Matrix4f matrix, VertexConsumer consumer, float baseX, float baseZ, float midX, float midY, float midZ, float tipX, float tipY, float tipZ, float angle, float width, int[] bottomColor, int[] midColor, int[] topColor, int packedLight, int packedOverlay) {
        float rightX = Mth.cos(angle + (float) (Math.PI / 2.0));
        float rightZ = Mth.sin(angle + (float) (Math.PI / 2.0));
        float baseW = width;
        float midW = width * 0.56F;
        float tipW = Math.max(0.004F, width * 0.12F);
        float b0x = baseX - rightX * baseW;
        float b0z = baseZ - rightZ * baseW;
        float b1x = baseX + rightX * baseW;
        float b1z = baseZ + rightZ * baseW;
        float m0x = midX - rightX * midW;
        float m0z = midZ - rightZ * midW;
        float m1x = midX + rightX * midW;
        float m1z = midZ + rightZ * midW;
        float t0x = tipX - rightX * tipW;
        float t0z = tipZ - rightZ * tipW;
        float t1x = tipX + rightX * tipW;
        float t1z = tipZ + rightZ * tipW;
        // Texture V runs from 1.0 at the base through 0.48 at the middle to 0.0 at the tip, so the
        // texture maps once along the whole blade.
        addQuad(matrix, consumer, b0x, 0.012F, b0z, m0x, midY, m0z, m1x, midY, m1z, b1x, 0.012F, b1z,
                bottomColor, midColor, midColor, bottomColor, packedLight, packedOverlay, 1.0F, 0.48F);
        addQuad(matrix, consumer, m0x, midY, m0z, t0x, tipY, t0z, t1x, tipY, t1z, m1x, midY, m1z,
                midColor, topColor, topColor, midColor, packedLight, packedOverlay, 0.48F, 0.0F);
        addQuad(matrix, consumer, b1x, 0.012F, b1z, m1x, midY, m1z, m0x, midY, m0z, b0x, 0.012F, b0z,
                bottomColor, midColor, midColor, bottomColor, packedLight, packedOverlay, 1.0F, 0.48F);
        addQuad(matrix, consumer, m1x, midY, m1z, t1x, tipY, t1z, t0x, tipY, t0z, m0x, midY, m0z,
                midColor, topColor, topColor, midColor, packedLight, packedOverlay, 0.48F, 0.0F);
    }

    /**
     * Writes four vertices in the given order with U 0 on the first two and 1 on the last two,
     * full alpha, and an upward normal on every vertex, so shading does not change with blade
     * orientation.
     */
    private static void addQuad(Matrix4f matrix, VertexConsumer consumer, float x0, float y0, float z0, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, int[] c0, int[] c1, int[] c2, int[] c3, int packedLight, int packedOverlay, float v0, float v1) {
        consumer.addVertex(matrix, x0, y0, z0).setColor(c0[0], c0[1], c0[2], 255).setUv(0.0F, v0).setOverlay(packedOverlay).setLight(packedLight).setNormal(0.0F, 1.0F, 0.0F);
        consumer.addVertex(matrix, x1, y1, z1).setColor(c1[0], c1[1], c1[2], 255).setUv(0.0F, v1).setOverlay(packedOverlay).setLight(packedLight).setNormal(0.0F, 1.0F, 0.0F);
        consumer.addVertex(matrix, x2, y2, z2).setColor(c2[0], c2[1], c2[2], 255).setUv(1.0F, v1).setOverlay(packedOverlay).setLight(packedLight).setNormal(0.0F, 1.0F, 0.0F);
        consumer.addVertex(matrix, x3, y3, z3).setColor(c3[0], c3[1], c3[2], 255).setUv(1.0F, v0).setOverlay(packedOverlay).setLight(packedLight).setNormal(0.0F, 1.0F, 0.0F);
    }

    /**
     * Returns RGB for one blade at tier 0 (base), 1 (middle) or 2 (tip); higher tiers are
     * brighter, wind lowers red and raises green, and each channel is clamped. Example: tier 0,
     * tone 0.5, no wind gives red 56, green 126, blue 45.
     */
    private static int[] bladeColor(BlockPos pos, int blade, int tier, float windStrength) {
        float tone = hash01(pos, blade * 73 + tier * 31 + 5);
        int red = Mth.clamp(45 + tier * 20 + (int) (tone * 22.0F) - (int) (windStrength * 9.0F), 24, 110);
        int green = Mth.clamp(104 + tier * 31 + (int) (tone * 44.0F) + (int) (windStrength * 16.0F), 82, 214);
        int blue = Mth.clamp(36 + tier * 13 + (int) (tone * 18.0F), 26, 100);
        return new int[]{red, green, blue};
    }

    /**
     * Mixes the position and salt into a long and keeps 12 bits, returning one of 4096 evenly
     * spaced values from 0 to 1 inclusive; the same position and salt always give the same result,
     * which keeps every blade stable between frames.
     */
    private static float hash01(BlockPos pos, int salt) {
        long value = pos.getX() * 3129871L ^ pos.getZ() * 116129781L ^ pos.getY() * 42317861L ^ salt * 1013904223L;
        value = value * value * 42317861L + value * 11L + salt * 374761393L;
        return ((value >>> 16) & 0xFFFL) / 4095.0F;
    }
}

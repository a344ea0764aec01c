// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    // The 12 edges of the box, two vertices each, with the edge direction as normal.
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
        PoseStack.Pose pose = poseStack.last();
        for (int corner = 0; corner < 8; corner++) {
            for (int axis = 1; axis <= 4; axis <<= 1) {
                if ((corner & axis) != 0) {
                    continue;
                }
                int other = corner | axis;
                float nx = axis == 1 ? 1.0F : 0.0F;
                float ny = axis == 2 ? 1.0F : 0.0F;
                float nz = axis == 4 ? 1.0F : 0.0F;
                vertex(pose, consumer, box, corner, red, green, blue, alpha, nx, ny, nz);
                vertex(pose, consumer, box, other, red, green, blue, alpha, nx, ny, nz);
            }
        }
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer consumer, AABB box, int corner,
            float red, float green, float blue, float alpha, float nx, float ny, float nz) {
        float x = (float) ((corner & 1) != 0 ? box.maxX : box.minX);
        float y = (float) ((corner & 2) != 0 ? box.maxY : box.minY);
        float z = (float) ((corner & 4) != 0 ? box.maxZ : box.minZ);
        consumer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha).setNormal(pose, nx, ny, nz);
    }
}

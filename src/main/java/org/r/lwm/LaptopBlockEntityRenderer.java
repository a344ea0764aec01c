/*
 * Paints one shared radar reflectivity image onto every laptop block's screen. A client tick
 * handler snapshots TornadoTrackerEvent.REFLECTIVITY_MAP once its size stops changing. render
 * rebuilds a static 128x128 texture from that snapshot at most about every 10 ticks, then draws
 * the texture as a full-bright quad on the laptop's tilted screen. The texture and its location
 * are static and are created by the first constructor call, which must run before any render uses
 * radarTextureLoc.
 */
package org.r.lwm;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT)
public class LaptopBlockEntityRenderer implements BlockEntityRenderer<LaptopBlockEntity> {

    /**
     * Created once by the first constructor and shared by every laptop renderer.
     */
    private static DynamicTexture radarTexture;
    private static ResourceLocation radarTextureLoc;
    private static long lastUpdateTick = 0;

    /**
     * Assigned a new map on each copy instead of being changed in place, so updateRadarTexture
     * always reads one complete snapshot.
     */
    private static Map<Long, Float> cachedRefMap = new HashMap<>();
    /**
     * Starts at -1 so the first size seen can never count as stable.
     */
    private static int lastMapSize = -1;
    private static int stableTicks = 0;

    // Reflectivity color ramp (40 entries, RGB)
    static final int[] REF_STANDARD = {
        0x00FFFF, 0x00F5FF, 0x00EBFF, 0x00E0FF, 0x00D6FF, 0x00CCFF, 0x00C2FF, 0x00B8FF, // Cyans
        0x00FF90, 0x00EA70, 0x00D550, 0x00C030, 0x00BB00, 0x00A500, 0x008F00, 0x007900, // Greens
        0xFFFF00, 0xFFF500, 0xFFEB00, 0xFFE000, 0xFFD600, 0xFFCC00, 0xFFC200, 0xFFB800, // Yellows
        0xFF8C00, 0xFF6600, 0xFF4000, 0xFF0000, 0xE50000, 0xCC0000, 0xB20000, 0x990000, // Oranges/Reds
        0xFF00FF, 0xE500E5, 0xCC00CC, 0xB200B2, 0x990099, // Magentas
        0xFFFFFF, 0xAAAAAA, 0x555555 // White/Greys
    };

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (Minecraft.getInstance().level == null) return;

        Map<Long, Float> currentRef = TornadoTrackerEvent.REFLECTIVITY_MAP;

        // Only clone the map if the size stays constant (implies scan is done)
        if (currentRef != null) {
            // An empty map always takes the reset branch, so no copy is made and the last snapshot
            // stays in use.
            int currentSize = currentRef.size();
            if (currentSize == lastMapSize && currentSize > 0) {
                stableTicks++;
                // Copy again each time the size has held for 5 more ticks
                if (stableTicks % 5 == 0) {
                    // If the copy throws, the previous snapshot is kept.
                    try {
                        cachedRefMap = new HashMap<>(currentRef);
                    } catch (Exception e) {}
                }
            } else {
                lastMapSize = currentSize;
                stableTicks = 0;
            }
        }
    }

    private void updateRadarTexture() {
        NativeImage pixels = radarTexture.getPixels();
        // Returns without uploading when the texture has no pixel buffer.
        if (pixels == null) return;

        // Fill with dark background
        for (int x = 0; x < 128; x++) {
            for (int y = 0; y < 128; y++) {
                pixels.setPixelRGBA(x, y, 0xFF151515); 
            }
        }

        Map<Long, Float> refMap = cachedRefMap;
        if (refMap == null || refMap.isEmpty()) {
            // Uploads the blank background so the screen clears instead of keeping the last radar
            // picture.
            radarTexture.upload();
            return;
        }

        // The grid side length matches the ID formula, and scale spreads 2*res cells across 128
        // pixels; for example, res 32 gives a scale of 2, so each cell fills a 2x2 block.
        int res = TornadoTrackerEvent.RADAR_RESOLUTION;
        int grid = (res * 2) + 1;
        float scale = 128.0f / (res * 2.0f);

        for (int x = -res; x < res; x++) {
            for (int z = -res; z < res; z++) {
                // ID = (x + res + 1) + (z + res + 1) * (2*res + 1)
                long id = (x + res + 1) + (long)(z + res + 1) * grid;
                
                Float val = refMap.get(id);
                // Cells with no reading or the -999 marker are left as background.
                if (val == null || val == -999.0f) continue;

                // The stored value times 75 gives dBZ, and returns under 5 dBZ are not drawn.
                float dbz = val * 75.0f;

                if (dbz < 5.0f) continue; 

                // Map DBZ to Color Index (0 to 39)
                float norm = Math.min(1.0f, Math.max(0.0f, (dbz - 5.0f) / 80.0f)); // 5dBZ -> 0.0, 85dBZ -> 1.0
                // Worked example: 45 dBZ gives norm 0.5, and 0.5 times 39 truncates to index 19,
                // which is the yellow 0xFFE000.
                int index = (int)(norm * 39.0f);
                index = Math.max(0, Math.min(39, index));

                int hex = REF_STANDARD[index];
                // Convert RGB int (Hex) to ABGR for NativeImage
                // Hex is RRGGBB
                int r = (hex >> 16) & 0xFF;
                // For example, 0xFF8C00 splits into r 255, g 140 and b 0, and is repacked as
                // 0xFF008CFF.
                int g = (hex >> 8) & 0xFF;
                int b = hex & 0xFF;
                int abgr = 0xFF000000 | (b << 16) | (g << 8) | r;

                int px = (int)((x + res) * scale);
                int py = (int)((z + res) * scale);
                // Rounding the scale up keeps a fractional scale from leaving gaps between cells;
                // a scale of 1.33 paints 2x2 blocks that overlap their neighbours.
                int intScale = Math.max(1, (int) Math.ceil(scale));
                for(int dx=0; dx<intScale; dx++) {
                    for(int dy=0; dy<intScale; dy++) {
                        // Blocks at the right or bottom edge are clipped to the texture bounds.
                        if (px+dx < 128 && py+dy < 128) {
                            pixels.setPixelRGBA(px + dx, py + dy, abgr); 
                        }
                    }
                }
            }
        }
        radarTexture.upload();
    }

    public LaptopBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        if (radarTexture == null) {
            radarTexture = new DynamicTexture(128, 128, false);
            radarTextureLoc = Minecraft.getInstance().getTextureManager().register("laptop_radar_screen", radarTexture);
        }
    }

    @Override
    public void render(LaptopBlockEntity entity, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int combinedLight, int combinedOverlay) {
        long currentTick = entity.getLevel().getGameTime();
        // The static timestamp limits texture rebuilds to about one every 10 ticks for all laptops
        // together, not for each one; a world with an earlier game time rebuilds at once.
        if (currentTick - lastUpdateTick > 10 || currentTick < lastUpdateTick) {
            updateRadarTexture();
            lastUpdateTick = currentTick;
        }

        poseStack.pushPose();
        // Rotating around the block centre turns the screen to match the block's FACING property.
        poseStack.translate(0.5, 0.5, 0.5);
        Direction facing = entity.getBlockState().getValue(LaptopBlock.FACING);
        float yRotation = -facing.toYRot();
        poseStack.mulPose(Axis.YP.rotationDegrees(yRotation));
        poseStack.translate(-0.5, -0.5, -0.5);

        // Move to the sloped screen and tilt it back by 22.5 degrees
        poseStack.translate(0.4375F, 0.1875F, 0.25F); 
        poseStack.mulPose(Axis.XP.rotationDegrees(-22.5f));
        
        // After the screen transform, the quad is 0.625 blocks wide and 0.375 blocks tall.
        float xMin = -0.25f, xMax = 0.375f;
        float yMin = -0.0625f, yMax = 0.3125f;
        float zFace = 0.015f; // Tiny offset to avoid Z-fighting

        // The text render type draws the dynamic texture as a lit, textured quad.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.text(radarTextureLoc));
        Matrix4f matrix = poseStack.last().pose();
        
        // This is the maximum packed block and sky light, so the screen looks fully bright
        // whatever the light around it.
        int light = 0xF000F0;

        // NW
        consumer.addVertex(matrix, xMin, yMax, zFace).setColor(255, 255, 255, 255).setUv(0, 0).setLight(light);
        // SW
        consumer.addVertex(matrix, xMin, yMin, zFace).setColor(255, 255, 255, 255).setUv(0, 1).setLight(light);
        // SE
        consumer.addVertex(matrix, xMax, yMin, zFace).setColor(255, 255, 255, 255).setUv(1, 1).setLight(light);
        // NE
        consumer.addVertex(matrix, xMax, yMax, zFace).setColor(255, 255, 255, 255).setUv(1, 0).setLight(light);

        poseStack.popPose();
    }
}

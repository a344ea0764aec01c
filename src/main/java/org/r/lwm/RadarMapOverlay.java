/*
 * Draws cached radar data as a coloured grid over a full-screen map screen whose class name
 * contains "journeymap" and "fullscreen". onScreenInit adds buttons that toggle the static
 * visibility and mode flags. While the overlay is visible, onClientTick copies the shared
 * reflectivity and velocity maps once their size holds steady. onScreenRender reads those copies
 * and finds the map's renderer field and its centre and zoom getters by reflection, once. It then
 * projects each coloured data cell to screen space as a quad and marks the radar position, with
 * resolveColor and the two palettes turning each value into an RGBA colour.
 */
package org.r.lwm;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT)
public class RadarMapOverlay {
    /**
     * Both flags are static, so they survive closing and reopening the map screen.
     */
    private static boolean isRadarVisible = false;
    private static boolean showVelocity = false;

    /**
     * Snapshots read by the render pass. They keep the last copied data until a new copy succeeds.
     */
    private static Map<Long, Float> cachedRefMap = new HashMap<>();
    private static Map<Long, Float> cachedVelMap = new HashMap<>();
    /**
     * The size seen on the previous tick, and how many ticks in a row it has stayed the same.
     */
    private static int lastMapSize = -1;
    private static int stableTicks = 0;

    /**
     * Filled by initReflection on its first call. reflectionInitialized stops later calls from
     * searching again.
     */
    private static Field mapRendererField = null;
    private static Method getCenterXMethod = null;
    private static Method getCenterZMethod = null;
    private static Method getZoomMethod = null;
    private static boolean reflectionInitialized = false;

    /**
     * 60-entry palettes indexed by resolveColor, stored as 0xRRGGBB with no alpha.
     */
    private static final int[] REF_PALETTE = new int[60];
    private static final int[] VEL_PALETTE = new int[60];

    static {
        for(int i=0; i<60; i++) {
            // Reflectivity runs through four 12-entry bands (cyan, green, yellow, red), then a
            // 7-entry magenta band and a 5-entry near-white band, each going from darker to
            // brighter.
            if (i < 12) REF_PALETTE[i] = interpolate(0x00AAAA, 0x00FFFF, i / 11f);
            else if (i < 24) REF_PALETTE[i] = interpolate(0x004400, 0x00FF00, (i-12) / 11f);
            else if (i < 36) REF_PALETTE[i] = interpolate(0xAAAA00, 0xFFFF00, (i-24) / 11f);
            else if (i < 48) REF_PALETTE[i] = interpolate(0xAA0000, 0xFF0000, (i-36) / 11f);
            else if (i < 55) REF_PALETTE[i] = interpolate(0xAA00AA, 0xFF00FF, (i-48) / 6f);
            else REF_PALETTE[i] = interpolate(0xDDDDDD, 0xFFFFFF, (i-55) / 4f);

            // Velocity goes from bright to dark green for entries 0 to 19. Entries 20 to 39 stay 0
            // and are drawn transparent, and entries 40 to 59 go from dark to bright red.
            if (i < 20) VEL_PALETTE[i] = interpolate(0x00FF00, 0x003300, i / 19f);
            else if (i < 30) VEL_PALETTE[i] = 0;
            else if (i < 40) VEL_PALETTE[i] = 0;
            else if (i < 60) VEL_PALETTE[i] = interpolate(0x330000, 0xFF0000, (i-40) / 19f);
        }
    }

    private static int interpolate(int c1, int c2, float t) {
        int r1 = (c1 >> 16) & 0xFF; int g1 = (c1 >> 8) & 0xFF; int b1 = c1 & 0xFF;
        int r2 = (c2 >> 16) & 0xFF; int g2 = (c2 >> 8) & 0xFF; int b2 = c2 & 0xFF;
        // Linear blend of each RGB channel; t=0 gives c1 and t=1 gives c2.
        return (int)(r1 + (r2-r1)*t) << 16 | (int)(g1 + (g2-g1)*t) << 8 | (int)(b1 + (b2-b1)*t);
    }

    static float[] resolveColor(float val, boolean isVel) {
        // Missing data, and for reflectivity any value up to 0.01, come back fully transparent.
        if (val == -999.0f || (val <= 0.01f && !isVel)) return new float[]{0, 0, 0, 0};
        int index;
        if (isVel) {
            // Velocity is clamped to -65..65 and spread over 0..59: -65 gives 0 (bright green), 0
            // gives 29 (the transparent band) and 65 gives 59 (bright red).
            float norm = Math.max(-1f, Math.min(1f, val / 65f));
            index = (int)(((norm + 1f) / 2f) * 59);
        } else {
            float dbz = val * 75f;
            if (dbz < 5f) return new float[]{0, 0, 0, 0};
            // Reflectivity from 5 to 85 dBZ spans the palette: a value of 0.5 gives 37.5 dBZ, a
            // norm of 0.40625 and index 23, the brightest green.
            float norm = Math.max(0f, Math.min(1f, (dbz - 5f) / 80f));
            index = (int)(norm * 59);
        }
        index = Math.max(0, Math.min(59, index));
        int hex = isVel ? VEL_PALETTE[index] : REF_PALETTE[index];
        float r = ((hex >> 16) & 0xFF) / 255f;
        float g = ((hex >> 8) & 0xFF) / 255f;
        float b = (hex & 0xFF) / 255f;
        // The transparent velocity band (palette entries of 0) draws nothing.
        return new float[]{r, g, b, hex == 0 ? 0f : 0.7f};
    }

    static float getMapValue(Map<Long, Float> map, int x, int z, int res, int grid) {
        if (map == null || x < -res || x > res || z < -res || z > res) return -999.0f;
        // The key is x + res + 1 plus (z + res + 1) times grid. Out-of-range or absent cells give
        // -999.
        long id = (x + res + 1) + ((long)(z + res + 1) * grid);
        Float val = map.get(id);
        return val != null ? val : -999.0f;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Nothing is copied while the overlay is hidden or no client level exists, so the snapshot
        // can be stale when the overlay is first turned on.
        if (!isRadarVisible || Minecraft.getInstance().level == null) return;
        Map<Long, Float> currentRef = TornadoTrackerEvent.REFLECTIVITY_MAP;
        Map<Long, Float> currentVel = TornadoTrackerEvent.VELOCITY_MAP;

        if (currentRef != null) {
            int currentSize = currentRef.size();
            // The snapshot is taken again each time the map size has held steady for 5 ticks,
            // so a map that is still filling is not copied.
            if (currentSize == lastMapSize && currentSize > 0) {
                stableTicks++;
                if (stableTicks % 5 == 0) {
                    try {
                        // New HashMaps give the render pass its own copy instead of the live maps.
                        // Velocity is copied only when its map exists, or else the older velocity
                        // copy stays. If copying throws, the previous snapshots remain in use.
                        cachedRefMap = new HashMap<>(currentRef);
                        if (currentVel != null) cachedVelMap = new HashMap<>(currentVel);
                    } catch (Exception e) {}
                }
            } else {
                // Any change of size, including a drop to zero, restarts the count without
                // copying.
                lastMapSize = currentSize;
                stableTicks = 0;
            }
        }
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Screens are matched by lower-cased class name, and the same test gates rendering in
        // onScreenRender.
        String screenName = event.getScreen().getClass().getName().toLowerCase();
        if (screenName.contains("journeymap") && screenName.contains("fullscreen")) {
            // The two buttons sit at the top left, at x 10 and x 85, and only flip the static
            // flags.
            event.addListener(Button.builder(Component.literal("Radar"), btn -> {
                isRadarVisible = !isRadarVisible;
            }).bounds(10, 10, 70, 20).build());
            event.addListener(Button.builder(Component.literal("Swap Mode"), btn -> {
                showVelocity = !showVelocity;
            }).bounds(85, 10, 80, 20).build());
        }
    }

    private static boolean initReflection(Class<?> screenClass) {
        // Only the first call searches. Later calls report whether a renderer field was found.
        if (reflectionInitialized) return mapRendererField != null;
        reflectionInitialized = true;
        Class<?> currentClass = screenClass;
        try {
            // Walks from the screen class up through its superclasses and takes the first declared
            // field whose type name ends in MapRenderer. It then looks up three public no-argument
            // getters on that type.
            while (currentClass != null && currentClass != Object.class) {
                for (Field f : currentClass.getDeclaredFields()) {
                    if (f.getType().getName().endsWith("MapRenderer")) {
                        f.setAccessible(true);
                        mapRendererField = f;
                        getCenterXMethod = f.getType().getMethod("getCenterBlockX");
                        getCenterZMethod = f.getType().getMethod("getCenterBlockZ");
                        getZoomMethod = f.getType().getMethod("getZoom");
                        return true;
                    }
                }
                currentClass = currentClass.getSuperclass();
            }
        } catch (Exception e) {
            System.err.println("[LWM] Failed to hook JourneyMap via reflection.");
        }
        return false;
    }

    private static float projectScreenCoord(double worldCoord, double centerCoord, double pixelSizeInBlocks, double screenHalf, double zoomScale) {
        // Snaps the world coordinate down to a multiple of the map's pixel size, then offsets it
        // from the centre and scales it: pixel size 0.5, zoom scale 1, world 10.3, centre 0 and
        // half-width 200 give 10.0 and then 210.
        double snapped = pixelSizeInBlocks * Math.floor(worldCoord / pixelSizeInBlocks);
        return (float) (screenHalf + (snapped - centerCoord) * zoomScale);
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        // The checks run in order: overlay visible, matching screen, player present, radar linked,
        // data present for the current mode, then the reflection hook. The first two and the
        // player check return silently, and each of the others draws one status line.
        if (!isRadarVisible) return;
        String screenName = event.getScreen().getClass().getName().toLowerCase();
        if (!screenName.contains("journeymap") || !screenName.contains("fullscreen")) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        GuiGraphics graphics = event.getGuiGraphics();

        if (TornadoTrackerEvent.LINKED_RADAR == null) {
            graphics.drawString(mc.font, "Radar: NOT LINKED", 10, 35, 0xFF0000, true);
            return;
        }

        Map<Long, Float> activeMap = showVelocity ? cachedVelMap : cachedRefMap;
        String modeText = showVelocity ? "VELOCITY" : "REFLECTIVITY";

        if (activeMap == null || activeMap.isEmpty()) {
            graphics.drawString(mc.font, "Radar: NO " + modeText + " DATA (Scanning...)", 10, 35, 0xFFFF00, true);
            return;
        }

        if (!initReflection(event.getScreen().getClass())) {
            graphics.drawString(mc.font, "Radar: JM HOOK ERROR", 10, 50, 0xFF0000, true);
            return;
        }

        try {
            Object mapRenderer = mapRendererField.get(event.getScreen());
            if (mapRenderer != null) {
                // The reflected getters are cast straight to Double and Integer, and a mismatch
                // lands in the catch below.
                double jmCenterX = (Double) getCenterXMethod.invoke(mapRenderer);
                double jmCenterZ = (Double) getCenterZMethod.invoke(mapRenderer);
                int jmZoom = (Integer) getZoomMethod.invoke(mapRenderer);

                double guiScale = mc.getWindow().getGuiScale();
                double screenHalfW = event.getScreen().width / 2.0;
                double screenHalfH = event.getScreen().height / 2.0;
                // zoomScale turns blocks into GUI pixels, and pixelSizeInBlocks is the size of one
                // map pixel in blocks: zoom 1024 at GUI scale 2 gives a zoom scale of 1 and 0.5
                // blocks per map pixel.
                double zoomScale = (jmZoom / 512.0) / guiScale;
                double pixelSizeInBlocks = 512.0 / jmZoom;

                int res = TornadoTrackerEvent.RADAR_RESOLUTION;
                if (res <= 0) res = 1;
                int grid = res * 2 + 1;
                // Width in blocks of one data cell. A resolution of 0 or less is treated as 1.
                float step = TornadoTrackerEvent.RADAR_SIM_SIZE / res;

                double radarX = TornadoTrackerEvent.LINKED_RADAR.getX() + 0.5;
                double radarZ = TornadoTrackerEvent.LINKED_RADAR.getZ() + 0.5;

                PoseStack pose = graphics.pose();
                pose.pushPose();
                // Lift the overlay above JourneyMap's own map elements
                pose.translate(0, 0, 50f);

                RenderSystem.setShader(GameRenderer::getPositionColorShader);
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                // Disable depth test so the grid isn't culled against the map's depth
                RenderSystem.disableDepthTest();

                Tesselator tess = Tesselator.getInstance();
                BufferBuilder buffer = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
                Matrix4f matrix = pose.last().pose();

                int pointsDrawn = 0;
                // Starting half a cell before the radar centres data cell (0, 0) on the centre of
                // the radar block.
                float startX = (float) radarX - (step / 2.0f);
                float startZ = (float) radarZ - (step / 2.0f);

                // Cells are drawn from -res up to res, the whole data grid.
                for(int x = -res; x <= res; x++) {
                    for(int z = -res; z <= res; z++) {
                        float val = getMapValue(activeMap, x, z, res, grid);
                        float[] color = resolveColor(val, showVelocity);
                        if (color[3] > 0) {
                            float drawX = startX + (x * step);
                            float drawZ = startZ + (z * step);

                            // Only two corners are projected, and the other two reuse their x and
                            // y values. Each quad is therefore axis-aligned, and its four vertices
                            // go round its edge.
                            float p1x = projectScreenCoord(drawX, jmCenterX, pixelSizeInBlocks, screenHalfW, zoomScale);
                            float p1y = projectScreenCoord(drawZ, jmCenterZ, pixelSizeInBlocks, screenHalfH, zoomScale);
                            float p3x = projectScreenCoord(drawX + step, jmCenterX, pixelSizeInBlocks, screenHalfW, zoomScale);
                            float p3y = projectScreenCoord(drawZ + step, jmCenterZ, pixelSizeInBlocks, screenHalfH, zoomScale);

                            float p2x = p1x;
                            float p2y = p3y;
                            float p4x = p3x;
                            float p4y = p1y;

                            buffer.addVertex(matrix, p1x, p1y, 0f).setColor(color[0], color[1], color[2], color[3]);
                            buffer.addVertex(matrix, p2x, p2y, 0f).setColor(color[0], color[1], color[2], color[3]);
                            buffer.addVertex(matrix, p3x, p3y, 0f).setColor(color[0], color[1], color[2], color[3]);
                            buffer.addVertex(matrix, p4x, p4y, 0f).setColor(color[0], color[1], color[2], color[3]);
                            // Counts the coloured quads for the status line.
                            pointsDrawn++;
                        }
                    }
                }
                // The buffer is submitted before the origin marker is filled, so the marker is
                // drawn on top. An empty buffer builds no mesh, so nothing is drawn when no cell is
                // coloured.
                MeshData mesh = buffer.build();
                if (mesh != null) {
                    BufferUploader.drawWithShader(mesh);
                }

                float oX = projectScreenCoord(radarX, jmCenterX, pixelSizeInBlocks, screenHalfW, zoomScale);
                float oY = projectScreenCoord(radarZ, jmCenterZ, pixelSizeInBlocks, screenHalfH, zoomScale);

                // Radar marker: a 4-pixel white square with a 2-pixel red centre.
                graphics.fill((int)oX - 2, (int)oY - 2, (int)oX + 2, (int)oY + 2, 0xFFFFFFFF);
                graphics.fill((int)oX - 1, (int)oY - 1, (int)oX + 1, (int)oY + 1, 0xFFFF0000);

                // Restores the depth test that was disabled above and pops the pose pushed before
                // drawing.
                RenderSystem.enableDepthTest();
                pose.popPose();
                graphics.drawString(mc.font, "Radar: ACTIVE [" + modeText + "] | Points: " + pointsDrawn, 10, 35, 0x00FF00, true);
            }
        } catch (Exception e) {
            graphics.drawString(mc.font, "Radar: JM RENDER ERROR", 10, 50, 0xFF0000, true);
        }
    }
}

package org.r.lwm;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/**
 * Draws a TV screen from its origin block across the whole wall of same-facing TVs: the radar maps
 * with weather products and TVS icons, or the station's five-day outlook.
 */
public class TvBlockEntityRenderer implements BlockEntityRenderer<TvBlockEntity> {
    /**
     * One square texture covers the whole screen whatever its size in blocks.
     */
    private static final int TEX_SIZE = 128;
    /**
     * A screen reaches at most this many blocks in each direction, and the bounding box is
     * inflated by the same amount.
     */
    private static final int MAX_SPAN = 18;
    /**
     * Packed full block and sky light, so the screen glows in the dark.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    // Dark blue-grey screen, stored ABGR like every texel below.
    private static final int BACKGROUND = 0xFF1A1410;

    // One texture per mode, shared by every TV in that mode because the radar data is global.
    private static final DynamicTexture[] TEXTURES = new DynamicTexture[TvBlockEntity.Mode.values().length];
    private static final ResourceLocation[] TEXTURE_IDS = new ResourceLocation[TEXTURES.length];
    private static final long[] LAST_PAINT_TICK = new long[TEXTURES.length];
    /**
     * Cells from the last radar paint, shared by every TV; cleared when no radar is linked.
     */
    private static List<TornadoTrackerScreen.StormCell> packetCells = Collections.emptyList();

    public TvBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public boolean shouldRenderOffScreen(TvBlockEntity blockEntity) {
        // The screen reaches well past the origin block, so it must not be culled with it.
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(TvBlockEntity blockEntity) {
        return new AABB(blockEntity.getBlockPos()).inflate(MAX_SPAN);
    }

    @Override
    public void render(TvBlockEntity tv, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = tv.getLevel();
        if (level == null) return;
        BlockPos pos = tv.getBlockPos();
        Direction facing = tv.getBlockState().getValue(TvBlock.FACING);
        // Every other block of the wall is drawn by the origin, so it draws nothing itself.
        if (!TvBlock.findOrigin(level, pos, facing).equals(pos)) return;

        // Same screen axes as TvBlock.findOrigin: the origin is the bottom-left block.
        Direction up = facing == Direction.UP ? Direction.NORTH : facing == Direction.DOWN ? Direction.SOUTH : Direction.UP;
        Direction right = facing.getAxis() == Direction.Axis.Y ? Direction.EAST : facing.getCounterClockWise();
        int width = span(level, pos, right, facing);
        int height = span(level, pos, up, facing);
        // The screen's height in blocks places its top-left corner, the origin of screen space.
        Matrix4f screen = screenMatrix(poseStack.last().pose(), facing, right, up, height);

        TvBlockEntity.Mode mode = tv.getMode();
        long tick = level.getGameTime();
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.text(paint(level, mode, tick)));
        // UV 0,0 is the top-left texel. The quad sits 0.01 off the face, with text at 0.015 and
        // icons at 0.02 above it, so the layers do not fight.
        consumer.addVertex(screen, 0, 0, 0.01f).setColor(255, 255, 255, 255).setUv(0, 0).setLight(FULL_BRIGHT);
        consumer.addVertex(screen, 0, height, 0.01f).setColor(255, 255, 255, 255).setUv(0, 1).setLight(FULL_BRIGHT);
        consumer.addVertex(screen, width, height, 0.01f).setColor(255, 255, 255, 255).setUv(1, 1).setLight(FULL_BRIGHT);
        consumer.addVertex(screen, width, 0, 0.01f).setColor(255, 255, 255, 255).setUv(1, 0).setLight(FULL_BRIGHT);

        // Text space is 160x90 units fitted into the screen, with y growing downward.
        float textScale = Math.min(width / 160f, height / 90f);
        Matrix4f text = new Matrix4f(screen).translate(0.04f, 0.04f, 0.015f).scale(textScale, textScale, 1f);
        Font font = Minecraft.getInstance().font;
        if (mode == TvBlockEntity.Mode.CALENDAR) {
            drawOutlook(font, text, bufferSource, tv.getLinkedStation());
            return;
        }
        draw(font, text, bufferSource, mode.name(), 4, 4, 0xFFFFFF);
        BlockPos radar = TornadoTrackerEvent.LINKED_RADAR;
        if (radar == null) {
            draw(font, text, bufferSource, "NO RADAR LINKED", 4, 40, 0xFF5555);
            return;
        }
        draw(font, text, bufferSource, "Radar " + radar.toShortString(), 4, 78, 0xAAAAAA);

        // Icons are placed in texel space, matching drawTvProducts' layout of the radar cells.
        Matrix4f icons = new Matrix4f(screen).translate(0f, 0f, 0.02f).scale(width / (float) TEX_SIZE, height / (float) TEX_SIZE, 1f);
        int res = Math.max(1, TornadoTrackerEvent.RADAR_RESOLUTION);
        float radarStep = TornadoTrackerEvent.RADAR_SIM_SIZE / res;
        // With res 10 the grid is 21 cells, about 6.1 texels each.
        float texelsPerCell = (float) TEX_SIZE / (res * 2 + 1);
        // Swings between 0.4 and 1.0.
        float pulse = 0.7f + 0.3f * Mth.sin((tick + partialTick) * 0.25f);
        for (TornadoTrackerScreen.StormCell cell : packetCells) {
            if (!Polygon.isTornadicCell(cell)) continue;
            // Blocks over radarStep give the cell offset from the radar; adding res moves the
            // radar to the middle of the grid.
            float x = (cell.getCenterX() / radarStep + res) * texelsPerCell;
            float y = (cell.getCenterZ() / radarStep + res) * texelsPerCell;
            if (x < 0 || y < 0 || x > TEX_SIZE || y > TEX_SIZE) continue;
            TVSIcons.renderTVS(icons, Tesselator.getInstance(), x, y, 3f, Polygon.isEmergencyCell(cell), pulse);
        }
    }

    /**
     * Counts the same-facing TVs in a row from the origin, the origin included.
     */
    private static int span(Level level, BlockPos origin, Direction direction, Direction facing) {
        int count = 1;
        while (count < MAX_SPAN && TvBlock.isTV(level, origin.relative(direction, count), facing)) count++;
        return count;
    }

    /**
     * Maps screen space (x right and y down in blocks from the top-left corner, z out of the face)
     * onto the origin block's local space.
     */
    private static Matrix4f screenMatrix(Matrix4f pose, Direction facing, Direction right, Direction up, int height) {
        // Columns: right, down (negated up), out of the face, and the top-left corner as
        // translation.
        return new Matrix4f(pose).mul(new Matrix4f(
                right.getStepX(), right.getStepY(), right.getStepZ(), 0f,
                -up.getStepX(), -up.getStepY(), -up.getStepZ(), 0f,
                facing.getStepX(), facing.getStepY(), facing.getStepZ(), 0f,
                corner(facing.getStepX(), right.getStepX(), up.getStepX(), height),
                corner(facing.getStepY(), right.getStepY(), up.getStepY(), height),
                corner(facing.getStepZ(), right.getStepZ(), up.getStepZ(), height),
                1f));
    }

    private static float corner(int out, int right, int up, int height) {
        // From the block centre, half a block out to the face, half a block back against right,
        // and up to the top of the top row. Facing north with height 2 this gives 1, 2, 0.
        return 0.5f + 0.5f * out - 0.5f * right + (height - 0.5f) * up;
    }

    private static void draw(Font font, Matrix4f matrix, MultiBufferSource bufferSource, String text, float x, float y, int color) {
        font.drawInBatch(text, x, y, color, false, matrix, bufferSource, Font.DisplayMode.POLYGON_OFFSET, 0, FULL_BRIGHT);
    }

    private static void drawOutlook(Font font, Matrix4f matrix, MultiBufferSource bufferSource, BlockPos station) {
        // The risks are the tracker's, whose active station the TV set when it was linked.
        if (station == null) station = TornadoTrackerEvent.LINKED_STATION;
        draw(font, matrix, bufferSource, "5-DAY SPC OUTLOOK", 4, 4, 0xFFFFFF);
        draw(font, matrix, bufferSource, station == null ? "NO STATION LINKED" : "Station " + station.toShortString(), 4, 16, 0xAAAAAA);
        String[] risks = {
                TornadoTrackerEvent.getDay1Risk(),
                TornadoTrackerEvent.getDay2Risk(),
                TornadoTrackerEvent.getDay3Risk(),
                TornadoTrackerEvent.getDay4Risk(),
                TornadoTrackerEvent.getDay5Risk()
        };
        for (int day = 0; day < risks.length; day++) {
            int color = day == 0 ? TornadoTrackerEvent.CURRENT_SPC_COLOR : 0xDDDDDD;
            draw(font, matrix, bufferSource, "Day " + (day + 1) + ": " + risks[day], 4, 30 + day * 11, color);
        }
    }

    /**
     * Repaints the mode's texture at most every 10 ticks, for all TVs in that mode together, and
     * returns its location.
     */
    private static ResourceLocation paint(Level level, TvBlockEntity.Mode mode, long tick) {
        int index = mode.ordinal();
        // A new texture is painted at once, whatever the last paint tick.
        boolean fresh = TEXTURES[index] == null;
        if (fresh) {
            TEXTURES[index] = new DynamicTexture(TEX_SIZE, TEX_SIZE, false);
            TEXTURE_IDS[index] = Minecraft.getInstance().getTextureManager()
                    .register("tv_screen_" + mode.name().toLowerCase(Locale.ROOT), TEXTURES[index]);
        }
        NativeImage image = TEXTURES[index].getPixels();
        // Math.abs makes a clock that went back by 10 or more ticks also repaint.
        if (image == null || (!fresh && Math.abs(tick - LAST_PAINT_TICK[index]) < 10)) return TEXTURE_IDS[index];
        LAST_PAINT_TICK[index] = tick;

        // Every paint starts from background, so calendar mode gets a plain screen.
        int[] pixels = new int[TEX_SIZE * TEX_SIZE];
        Arrays.fill(pixels, BACKGROUND);
        if (mode != TvBlockEntity.Mode.CALENDAR) paintRadar(level, mode, tick, pixels);
        for (int y = 0; y < TEX_SIZE; y++) {
            for (int x = 0; x < TEX_SIZE; x++) {
                image.setPixelRGBA(x, y, pixels[x + y * TEX_SIZE]);
            }
        }
        TEXTURES[index].upload();
        return TEXTURE_IDS[index];
    }

    private static void paintRadar(Level level, TvBlockEntity.Mode mode, long tick, int[] pixels) {
        BlockPos radar = TornadoTrackerEvent.LINKED_RADAR;
        if (radar == null) {
            // With no radar no TVS icons are drawn.
            packetCells = Collections.emptyList();
            return;
        }
        Map<Long, Float> refMap = TornadoTrackerEvent.REFLECTIVITY_MAP;
        Map<Long, Float> velMap = TornadoTrackerEvent.VELOCITY_MAP;
        Map<Long, Float> map = mode == TvBlockEntity.Mode.VELOCITY ? velMap : refMap;
        int res = Math.max(1, TornadoTrackerEvent.RADAR_RESOLUTION);
        int grid = res * 2 + 1;
        // The texture spans the whole grid with the radar at its centre; each texel reads the
        // cell under it, keyed as in RadarAnalysis.
        for (int y = 0; y < TEX_SIZE; y++) {
            for (int x = 0; x < TEX_SIZE; x++) {
                // Texel to cell: with grid 21, texel 64 gives 64 * 21 / 128 = 10, plus 1 is 11.
                long id = (x * grid / TEX_SIZE + 1) + (long) (y * grid / TEX_SIZE + 1) * grid;
                Float value = map.get(id);
                // -999 marks a sample with no data; it stays background.
                if (value == null || value == -999.0f) continue;
                pixels[x + y * TEX_SIZE] = mode == TvBlockEntity.Mode.VELOCITY ? velocityColor(value) : reflectivityColor(value);
            }
        }
        // A small white cross marks the radar itself.
        int centre = TEX_SIZE / 2;
        for (int d = -2; d <= 2; d++) {
            // The arms run from texel 62 to 66 on both axes.
            pixels[centre + d + centre * TEX_SIZE] = 0xFFFFFFFF;
            pixels[centre + (centre + d) * TEX_SIZE] = 0xFFFFFFFF;
        }

        List<WeatherProductManager.Product> products = WeatherProductManager.update(level, refMap, velMap, res, radar.getX(), radar.getZ());
        WeatherProductManager.drawTvProducts(pixels, TEX_SIZE, products, res);
        // The cells are analysed on every paint.
        packetCells = RadarPacketCache.getOrUpdate(RadarAnalysis.analyzeCells(refMap, velMap, res), tick);
    }

    /**
     * Uses the laptop's 40-step ramp from 5 dBZ to 85 dBZ; weaker echoes stay background.
     */
    private static int reflectivityColor(float value) {
        // Stored values are scaled by 75 to dBZ: 0.5 is 37.5 dBZ, index (32.5 / 80) * 39 = 15.
        float dbz = value * 75.0f;
        if (dbz < 5.0f) return BACKGROUND;
        int index = Mth.clamp((int) (Mth.clamp((dbz - 5.0f) / 80.0f, 0.0f, 1.0f) * 39.0f), 0, 39);
        return toAbgr(LaptopBlockEntityRenderer.REF_STANDARD[index]);
    }

    /**
     * Inbound (negative) velocity is green and outbound red, brighter up to 65; near calm stays
     * background.
     */
    private static int velocityColor(float value) {
        if (Math.abs(value) < 1.0f) return BACKGROUND;
        // Shade runs from 70 to 255: a speed of 32.5 gives 162.
        int shade = (int) (70 + 185 * Mth.clamp(Math.abs(value) / 65.0f, 0.0f, 1.0f));
        // Built as RGB, green for inbound and red for outbound, then turned into ABGR.
        return toAbgr(value < 0 ? shade << 8 : shade << 16);
    }

    private static int toAbgr(int rgb) {
        // Swaps red and blue and forces full alpha: 0x112233 becomes 0xFF332211.
        return 0xFF000000 | ((rgb & 0xFF) << 16) | (rgb & 0xFF00) | ((rgb >> 16) & 0xFF);
    }
}

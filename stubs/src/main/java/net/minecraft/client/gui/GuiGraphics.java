// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

// One frame's GUI drawing. drawnText keeps, in order, the plain text of every string drawn where it can be seen
// (inside the current scissor area).
public class GuiGraphics {
    private static final int FULL_BRIGHT = 0xF000F0;
    public final List<String> drawnText = new ArrayList<>();
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final Deque<int[]> scissorStack = new ArrayDeque<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    public void hLine(int minX, int maxX, int y, int color) {
        if (maxX < minX) {
            int swap = minX;
            minX = maxX;
            maxX = swap;
        }
        fill(minX, y, maxX + 1, y + 1, color);
    }

    public void vLine(int x, int minY, int maxY, int color) {
        if (maxY < minY) {
            int swap = minY;
            minY = maxY;
            maxY = swap;
        }
        fill(x, minY + 1, x + 1, maxY, color);
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        int[] area = {minX, minY, maxX, maxY};
        int[] outer = scissorStack.peekLast();
        if (outer != null) {
            area = new int[]{Math.max(minX, outer[0]), Math.max(minY, outer[1]), Math.min(maxX, outer[2]), Math.min(maxY, outer[3])};
        }
        // Only drawString checks this area, so fills, items and blits are never clipped, while the
        // game turns on a render scissor that clips all drawing.
        scissorStack.addLast(area);
    }

    public void disableScissor() {
        if (scissorStack.pollLast() == null) {
            throw new IllegalStateException("Scissor stack underflow");
        }
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fillGradient(minX, minY, maxX, maxY, color, color);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        Matrix4f matrix = pose.last().pose();
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.gui());
        int minX = Math.min(x1, x2);
        int maxX = Math.max(x1, x2);
        int minY = Math.min(y1, y2);
        int maxY = Math.max(y1, y2);
        consumer.addVertex(matrix, minX, minY, 0.0F).setColor(colorFrom);
        consumer.addVertex(matrix, minX, maxY, 0.0F).setColor(colorTo);
        consumer.addVertex(matrix, maxX, maxY, 0.0F).setColor(colorTo);
        consumer.addVertex(matrix, maxX, minY, 0.0F).setColor(colorFrom);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    private boolean visible(Font font, String plain, int x, int y) {
        int[] area = scissorStack.peekLast();
        if (area == null) {
            return true;
        }
        Matrix4f matrix = pose.last().pose();
        Vector3f from = matrix.transformPosition(x, y, 0.0F, new Vector3f());
        Vector3f to = matrix.transformPosition(x + font.width(plain), y + font.lineHeight, 0.0F, new Vector3f());
        return Math.max(from.x, to.x) > area[0] && Math.min(from.x, to.x) < area[2]
                && Math.max(from.y, to.y) > area[1] && Math.min(from.y, to.y) < area[3];
    }

    public int drawString(Font font, @Nullable String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        String plain = Font.plainText(text);
        if (!visible(font, plain, x, y)) {
            return x + font.width(plain) + (dropShadow ? 1 : 0);
        }
        drawnText.add(plain);
        return font.drawInBatch(text, x, y, color, dropShadow, pose.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, FULL_BRIGHT);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, Font.plainText(text), x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        List<FormattedCharSequence> lines = List.of(text.getVisualOrderText());
        int width = 0;
        for (FormattedCharSequence line : lines) {
            width = Math.max(width, font.width(Font.plainText(line)));
        }
        int height = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width > guiWidth()) {
            x = Math.max(mouseX - 16 - width, 4);
        }
        if (y + height + 3 > guiHeight()) {
            y = guiHeight() - height - 3;
        }
        pose.pushPose();
        pose.translate(0.0F, 0.0F, 400.0F);
        fill(x - 3, y - 3, x + width + 3, y + height + 3, 0xF0100010);
        // One flat border colour, while the game's tooltip border is a gradient from this colour
        // to a darker one at the bottom.
        renderOutline(x - 3, y - 3, width + 6, height + 6, 0x505000FF);
        for (FormattedCharSequence line : lines) {
            drawString(font, line, x, y, 0xFFFFFFFF);
            y += 10;
        }
        pose.popPose();
    }

    // Items have no models here: a drawn item is a 16x16 quad.
    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            fill(x, y, x + 16, y + 16, 0xFFFFFFFF);
        }
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, float uOffset, float vOffset, int width, int height,
            int textureWidth, int textureHeight) {
        float u0 = uOffset / textureWidth;
        float u1 = (uOffset + width) / textureWidth;
        float v0 = vOffset / textureHeight;
        float v1 = (vOffset + height) / textureHeight;
        RenderSystem.setShaderTexture(0, atlasLocation);
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        Matrix4f matrix = pose.last().pose();
        BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        builder.addVertex(matrix, x, y, 0.0F).setUv(u0, v0);
        builder.addVertex(matrix, x, y + height, 0.0F).setUv(u0, v1);
        builder.addVertex(matrix, x + width, y + height, 0.0F).setUv(u1, v1);
        builder.addVertex(matrix, x + width, y, 0.0F).setUv(u1, v0);
        BufferUploader.drawWithShader(builder.buildOrThrow());
    }
}

// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

// A monospaced font: every character is 6 px wide (5 px glyph), lines are 9 px; § codes take no room.
public class Font {
    private static final int CHAR_WIDTH = 6;
    private static final ResourceLocation FONT_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "default/0");
    public final int lineHeight = 9;

    static String plainText(String text) {
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00A7' && i + 1 < text.length()) {
                i++;
            } else {
                plain.append(text.charAt(i));
            }
        }
        return plain.toString();
    }

    static String plainText(FormattedCharSequence text) {
        StringBuilder builder = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        return plainText(builder.toString());
    }

    public int width(String text) {
        String plain = plainText(text);
        return plain.codePointCount(0, plain.length()) * CHAR_WIDTH;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int width = 0;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '\u00A7' && i + 1 < text.length()) {
                i += 2;
                continue;
            }
            if (width + CHAR_WIDTH > maxWidth) {
                break;
            }
            width += CHAR_WIDTH;
            i += Character.charCount(text.codePointAt(i));
        }
        return text.substring(0, i);
    }

    // Word wrap: lines break at spaces (the space is dropped), a word longer than a line is cut, \n always breaks.
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (width(rest) > maxWidth) {
                String head = plainSubstrByWidth(rest, maxWidth);
                int cut;
                if (rest.charAt(head.length()) == ' ') {
                    cut = head.length();
                } else if (head.lastIndexOf(' ') > 0) {
                    cut = head.lastIndexOf(' ');
                } else {
                    cut = Math.max(head.length(), Character.charCount(rest.codePointAt(0)));
                }
                // Styles are lost here: every line is plain text in Style.EMPTY, while the game's
                // split keeps each piece's own style.
                lines.add(FormattedCharSequence.forward(rest.substring(0, cut), Style.EMPTY));
                rest = rest.substring(cut);
                if (rest.startsWith(" ")) {
                    rest = rest.substring(1);
                }
            }
            lines.add(FormattedCharSequence.forward(rest, Style.EMPTY));
        }
        return lines;
    }

    /**
     * displayMode and backgroundColor are ignored here, while the game picks a see-through or
     * polygon-offset render type from displayMode and draws a background quad when backgroundColor
     * is not zero.
     */
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
            MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLight) {
        String plain = plainText(text);
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.text(FONT_TEXTURE));
        if (dropShadow) {
            int shadow = (argb & 0xFF000000) | (argb & 0xFCFCFC) >> 2;
            glyphs(consumer, matrix, plain, x + 1.0F, y + 1.0F, shadow, packedLight);
        }
        float end = glyphs(consumer, matrix, plain, x, y, argb, packedLight);
        if (bufferSource instanceof MultiBufferSource.BufferSource source) {
            source.drawnText.add(plain);
        }
        return (int) end + (dropShadow ? 1 : 0);
    }

    private static float glyphs(VertexConsumer consumer, Matrix4f matrix, String plain, float x, float y, int argb, int packedLight) {
        float cursor = x;
        for (int i = 0; i < plain.length(); i += Character.charCount(plain.codePointAt(i))) {
            if (plain.codePointAt(i) != ' ') {
                // Each character except a space is one 5x8 quad spanning the whole texture (UV 0
                // to 1), while the game maps each glyph to its own cell in a font atlas.
                consumer.addVertex(matrix, cursor, y, 0.0F).setColor(argb).setUv(0.0F, 0.0F).setLight(packedLight);
                consumer.addVertex(matrix, cursor, y + 8.0F, 0.0F).setColor(argb).setUv(0.0F, 1.0F).setLight(packedLight);
                consumer.addVertex(matrix, cursor + 5.0F, y + 8.0F, 0.0F).setColor(argb).setUv(1.0F, 1.0F).setLight(packedLight);
                consumer.addVertex(matrix, cursor + 5.0F, y, 0.0F).setColor(argb).setUv(1.0F, 0.0F).setLight(packedLight);
            }
            cursor += CHAR_WIDTH;
        }
        return cursor;
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}

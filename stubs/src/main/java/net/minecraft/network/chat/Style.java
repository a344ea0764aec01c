// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

// Only the colour is kept; other formats do not change how the stand-in shows text.
public final class Style {
    public static final Style EMPTY = new Style(null);

    private final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    public TextColor getColor() {
        return color;
    }

    public Style withColor(TextColor color) {
        return new Style(color);
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style applyFormat(ChatFormatting formatting) {
        if (formatting == ChatFormatting.RESET) {
            return EMPTY;
        }
        return formatting.isColor() ? withColor(TextColor.fromLegacyFormat(formatting)) : this;
    }

    /**
     * Takes this style or the parent as a whole; the game merges field by field.
     */
    public Style applyTo(Style parent) {
        return color != null ? this : parent;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style other && Objects.equals(color, other.color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(color);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + "}";
    }
}

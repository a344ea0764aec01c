// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

// A wrapped multi-line text field: typing needs focus (a click on it).
public class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private final Component placeholder;
    private String value = "";

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        this.placeholder = placeholder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String fullText) {
        value = fullText;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (visible && isFocused() && codePoint != '\u00A7' && codePoint >= ' ' && codePoint != 127) {
            // Typed characters always go at the end of the text here; the game's box inserts them
            // at the cursor, replacing any selection.
            value += codePoint;
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        guiGraphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        if (value.isEmpty() && !isFocused()) {
            guiGraphics.drawString(font, placeholder, getX() + 4, getY() + 4, 0xFF808080);
            return;
        }
        // This stub cannot scroll, so lines past the bottom are cut off by the scissor; the game's
        // box scrolls its text.
        guiGraphics.enableScissor(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1);
        int y = getY() + 4;
        for (FormattedCharSequence line : font.split(Component.literal(value), width - 8)) {
            guiGraphics.drawString(font, line, getX() + 4, y, 0xFFE0E0E0);
            y += font.lineHeight;
        }
        guiGraphics.disableScissor();
    }
}

// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

// A one-line text field: typing needs focus (a click on it), text stops at the maximum length (32).
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private final int maxLength = 32;
    private int cursorPos;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public String getValue() {
        return value;
    }

    public void insertText(String text) {
        // Unlike the game's EditBox, no selected text is replaced and the text is not filtered for
        // disallowed characters here, and the 32-character limit is fixed.
        String allowed = text.substring(0, Math.min(text.length(), Math.max(0, maxLength - value.length())));
        if (!allowed.isEmpty()) {
            value = value.substring(0, cursorPos) + allowed + value.substring(cursorPos);
            cursorPos += allowed.length();
        }
    }

    private boolean canConsumeInput() {
        return visible && isFocused();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        if (codePoint != '\u00A7' && codePoint >= ' ' && codePoint != 127) {
            insertText(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        guiGraphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        int textY = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) {
            guiGraphics.drawString(font, hint, getX() + 4, textY, 0xFF707070);
            return;
        }
        String shown = value;
        // The game scrolls the shown text to follow the cursor; this stub always shows the end of
        // the text that fits.
        while (font.width(shown) > width - 8) {
            shown = shown.substring(1);
        }
        guiGraphics.drawString(font, shown, getX() + 4, textY, 0xE0E0E0);
    }
}

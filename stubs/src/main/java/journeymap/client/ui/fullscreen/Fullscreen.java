// Stand-in for JourneyMap.
package journeymap.client.ui.fullscreen;

import journeymap.client.render.map.MapRenderer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Fullscreen extends Screen {
    private final MapRenderer mapRenderer = new MapRenderer();

    public Fullscreen() {
        super(Component.literal("JourneyMap"));
    }

    @Override
    protected void init() {
        if (minecraft.player != null) {
            mapRenderer.center(minecraft.player.getX(), minecraft.player.getZ());
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // 512 is one block per pixel; scrolling up doubles the zoom.
        mapRenderer.setZoom(scrollY > 0 ? mapRenderer.getZoom() * 2 : mapRenderer.getZoom() / 2);
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, "Map " + Math.round(mapRenderer.getCenterBlockX()) + ", "
                + Math.round(mapRenderer.getCenterBlockZ()) + " zoom " + mapRenderer.getZoom(), 10, height - 20, 0xFFFFFF);
    }
}

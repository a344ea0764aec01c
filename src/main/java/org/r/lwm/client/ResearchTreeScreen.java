/*
 * Draws two columns of nodes: research tiers built from a StormResearch snapshot and upgrades
 * built from inventory checks, with a tooltip for the node under the mouse. Everything is
 * recomputed on every frame from the player, the snapshot and Config values. hoveredNode and
 * nodeHitboxes are the only per-frame state: render() clears them, drawNode() fills them while the
 * trees are drawn, and the tooltip is drawn last from hoveredNode. Closing returns to the screen
 * that opened this one.
 */
package org.r.lwm.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.r.lwm.Config;
import org.r.lwm.Lwm;
import org.r.lwm.StormResearch;
import org.r.lwm.TornadoTrackerEvent;

public class ResearchTreeScreen extends Screen {
    private final Screen parent;
    /**
     * Cleared at the start of each render and filled by drawNode(), so it only describes the
     * current frame.
     */
    private final List<NodeHitbox> nodeHitboxes = new ArrayList<>();
    /**
     * Set by drawNode(); if boxes overlapped, the last node drawn under the mouse would win.
     */
    private Node hoveredNode = null;

    public ResearchTreeScreen(Screen parent) {
        super(Component.translatable("screen.lwm.research_tree"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.clearWidgets();

        // Bottom-right with a 10 px margin; the panel ends at height - 28, exactly where this
        // button starts.
        Button close = Button.builder(Component.translatable("screen.lwm.research_tree.close"), b -> this.onClose())
                .bounds(this.width - 74, this.height - 28, 64, 20)
                .build();
        this.addRenderableWidget(close);
    }

    /**
     * Left empty so the default backdrop does not cover the gradient drawn at the top of render().
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fillGradient(0, 0, this.width, this.height, 0xFF071014, 0xFF101820);

        // The player may be null; hasItem() then reports every upgrade as missing.
        Player player = Minecraft.getInstance().player;
        StormResearch.Snapshot snap = StormResearch.snapshot(player);

        int margin = 18;
        int top = 18;
        int panelW = this.width - margin * 2;
        int panelH = this.height - 46;

        g.fill(margin, top, margin + panelW, top + panelH, 0xDD03070A);
        g.fill(margin, top, margin + panelW, top + 2, 0xFF23D5B4);
        g.fill(margin, top + panelH - 2, margin + panelW, top + panelH, 0xFF0E222B);

        g.drawString(this.font, "LWM Storm Research & Upgrade Tree", margin + 12, top + 9, 0xFF9FFFF2);
        g.drawString(this.font, "Tier: " + StormResearch.tierName(snap.tier()), margin + 12, top + 24, 0xFFFFD45A);
        g.drawString(this.font, "XP " + snap.xp() + " | Samples " + snap.dataSamples() + " | Intercepts " + snap.intercepts(),
                margin + 12, top + 38, 0xFFB8CAD2);

        // A value of 0 shows a general message, because the snapshot then gives no XP target.
        String next = snap.xpToNextTier() == 0
                ? "Research maxed or next tier uses intercept/data requirements"
                : "Next tier XP needed: " + snap.xpToNextTier();
        g.drawString(this.font, next, margin + 12, top + 52, 0xFF748D99);

        this.nodeHitboxes.clear();
        this.hoveredNode = null;

        // With width 400 the panel is 364 wide, the divider sits at x 200, and both columns get a
        // width of 148, starting at x 38 and x 218.
        int divider = margin + panelW / 2;
        g.vLine(divider, top + 72, top + panelH - 12, 0x5533FFDD);

        drawResearchTree(g, margin + 20, top + 84, divider - margin - 34, snap, mouseX, mouseY);
        drawUpgradeTree(g, divider + 18, top + 84, margin + panelW - divider - 34, player, mouseX, mouseY);

        // Widgets are drawn after the trees, and the tooltip after the widgets, so it stays on top
        // of the close button.
        super.render(g, mouseX, mouseY, partialTick);

        if (this.hoveredNode != null) {
            renderNodeTooltip(g, mouseX, mouseY, this.hoveredNode);
        }
    }

    private void drawResearchTree(GuiGraphics g, int x, int y, int width, StormResearch.Snapshot snap, int mouseX, int mouseY) {
        g.drawString(this.font, "Research Tree", x, y - 16, 0xFF66FFCC);

        // Node width is held between 150 and 190. A 148-wide column gives 150, and (148 - 150) / 2
        // is -1, which is clamped to 0 so the node starts at the column edge.
        int nodeW = Math.min(190, Math.max(150, width - 20));
        int nodeH = 36;
        int nodeX = x + Math.max(0, (width - nodeW) / 2);
        int gap = 48;

        // Unlock state comes only from the tier; the requirement strings are display text and are
        // not checked here.
        Node[] nodes = new Node[]{
                new Node("Field Trainee", true, "Starting tier", "Basic scanner operation and radar literacy.", 0xFF55FF77),
                new Node("Doppler Analyst", snap.tier() >= 1, "500 XP or 6,000 samples", "+48 scanner radius.", 0xFFFFD45A),
                new Node("Intercept Team", snap.tier() >= 2, "1 intercept or 1,200 XP", "+96 scanner radius and faster scans.", 0xFFFF8844),
                new Node("Mesoscale Lab", snap.tier() >= 3, "3,000 XP or data + intercepts", "+160 scanner radius and best refresh.", 0xFFFF44CC)
        };

        for (int i = 0; i < nodes.length; i++) {
            int nodeY = y + i * gap;
            // Each node after the first gets a 12 px connector in the gap between nodes (48 apart,
            // 36 tall), coloured by whether this node is unlocked.
            if (i > 0) {
                int lineColor = nodes[i].unlocked ? 0xFF33FFCC : 0x665F7480;
                g.vLine(nodeX + nodeW / 2, nodeY - 12, nodeY, lineColor);
            }
            drawNode(g, nodes[i], nodeX, nodeY, nodeW, nodeH, mouseX, mouseY);
        }

        // The summary starts just below the fourth node, at y + 192.
        g.drawString(this.font, "Current bonuses:", x, y + nodes.length * gap + 2, 0xFFB8CAD2);
        g.drawString(this.font, "+" + snap.scannerRadiusBonus() + " scanner radius", x, y + nodes.length * gap + 16, 0xFF88CCFF);
        g.drawString(this.font, "-" + snap.scannerUpdateReduction() + " ticks scanner refresh", x, y + nodes.length * gap + 30, 0xFF88CCFF);
    }

    private void drawUpgradeTree(GuiGraphics g, int x, int y, int width, Player player, int mouseX, int mouseY) {
        g.drawString(this.font, "Upgrade Tree", x, y - 16, 0xFF66FFCC);

        int nodeW = Math.min(204, Math.max(160, width - 20));
        int nodeH = 36;
        int nodeX = x + Math.max(0, (width - nodeW) / 2);
        int gap = 48;
        // Counts as unlocked either by carrying the radar item or when TornadoTrackerEvent has a
        // linked radar.
        boolean hasRadar = hasItem(player, Lwm.MOBILE_RADAR.get()) || TornadoTrackerEvent.LINKED_RADAR != null;
        boolean hasScanner = hasItem(player, Lwm.STORM_SCANNER.get());

        Node[] nodes = new Node[]{
                new Node("Weather Radar", hasRadar, "Link to PMWeather radar", "Base range " + Config.radarBaseRange + " blocks.", 0xFF55FF77),
                new Node("Radar Upgrade I", hasItem(player, Lwm.RADAR_UPGRADE_ITEM_T1.get()), "Craft or install Tier I", "+" + Config.radarT1Bonus + " range.", 0xFFFFD45A),
                new Node("Radar Upgrade II", hasItem(player, Lwm.RADAR_UPGRADE_ITEM_T2.get()), "Craft from Tier I", "+" + Config.radarT2Bonus + " range.", 0xFFFF8844),
                new Node("Radar Upgrade III", hasItem(player, Lwm.RADAR_UPGRADE_ITEM_T3.get()), "Craft from Tier II", "+" + Config.radarT3Bonus + " range.", 0xFFFF44CC),
                new Node("Storm Scanner", hasScanner, "Carry and enable HUD", "Uses research bonuses for radius and refresh.", 0xFF66CCFF)
        };

        for (int i = 0; i < nodes.length; i++) {
            int nodeY = y + i * gap;
            if (i > 0) {
                int lineColor = nodes[i].unlocked ? 0xFF33FFCC : 0x665F7480;
                g.vLine(nodeX + nodeW / 2, nodeY - 12, nodeY, lineColor);
            }
            drawNode(g, nodes[i], nodeX, nodeY, nodeW, nodeH, mouseX, mouseY);
        }
    }

    private void drawNode(GuiGraphics g, Node node, int x, int y, int width, int height, int mouseX, int mouseY) {
        // The hover test includes the edges, matching the thumbnail test in the other screen.
        boolean hovered = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        int borderColor = node.unlocked ? node.color : 0xFF5E6A70;
        int fill = node.unlocked ? 0xDD10252D : 0xDD111417;
        if (hovered) {
            fill = node.unlocked ? 0xEE183843 : 0xEE20262B;
            this.hoveredNode = node;
        }

        // Body first, then the coloured top and left borders and a dark bottom shade.
        g.fill(x, y, x + width, y + height, fill);
        g.fill(x, y, x + width, y + 2, borderColor);
        g.fill(x, y + height - 2, x + width, y + height, 0xAA000000);
        g.fill(x, y, x + 2, y + height, borderColor);

        String status = node.unlocked ? "[UNLOCKED] " : "[LOCKED] ";
        g.drawString(this.font, status + node.title, x + 8, y + 8, node.unlocked ? node.color : 0xFF9BA8AE);
        g.drawString(this.font, node.requirement, x + 8, y + 22, 0xFFB8CAD2);

        this.nodeHitboxes.add(new NodeHitbox(x, y, width, height, node));
    }

    private void renderNodeTooltip(GuiGraphics g, int mouseX, int mouseY, Node node) {
        // Width follows the benefit text plus 18, held between 160 and 280. The box is moved left
        // and up to stay on screen, and the text is cut to width - 16.
        int width = Math.min(280, Math.max(this.font.width(node.benefit) + 18, 160));
        int x = Math.min(mouseX + 14, this.width - width - 8);
        int y = Math.min(mouseY + 12, this.height - 50);
        g.fill(x, y, x + width, y + 42, 0xF005070A);
        g.fill(x, y, x + width, y + 2, node.color);
        g.drawString(this.font, node.title, x + 8, y + 8, node.color);
        g.drawString(this.font, this.font.plainSubstrByWidth(node.benefit, width - 16), x + 8, y + 23, 0xFFE6EEF2);
    }

    /**
     * Stops at the first slot that holds the item; a null player has nothing.
     */
    private boolean hasItem(Player player, Item item) {
        if (player == null) return false;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        // Goes back to the screen passed to the constructor rather than closing to the game.
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private record Node(String title, boolean unlocked, String requirement, String benefit, int color) {
    }

    private record NodeHitbox(int x, int y, int width, int height, Node node) {
    }
}

/*
 * Renders a single-item store browser for StoreMenu, toggling between buy and sell lists from
 * MarketPrices. isBuyMode and currentIndex pick the item, and init's buttons change them. renderBg
 * reads them on every frame to show the wallet, icon, name, owned count, price trend and position.
 * The buy or sell action is not done here: the action button sends a numeric id through the game's
 * container button click, and the menu's handler acts on it.
 */
package org.r.lwm;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.r.lwm.item.CredItem;

public class StoreScreen extends AbstractContainerScreen<StoreMenu> {

    private boolean isBuyMode = true;
    /**
     * Position in whichever list isBuyMode selects. It is reset to 0 on every mode switch so it
     * cannot point past the end of a shorter list.
     */
    private int currentIndex = 0;

    // Keep references so we can update their text without closing the screen
    private Button actionButton;
    private Button modeButton;

    public StoreScreen(StoreMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 230;
        this.imageHeight = 190;
    }

    /**
     * Draws the panel directly in place of the default dimmed backdrop, because render supplies
     * its own full-screen gradient.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBg(guiGraphics, partialTick, mouseX, mouseY);
    }

    @Override
    protected void init() {
        // init runs again whenever the screen is resized. Buttons are rebuilt here while isBuyMode
        // and currentIndex survive, which is why the labels are refreshed from state at the end.
        super.init();
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;

        // Mode Toggle Button (Top Left)
        modeButton = addRenderableWidget(Button.builder(Component.literal("Mode: BUY"), b -> {
            isBuyMode = !isBuyMode;
            currentIndex = 0;
            updateButtonText(); // Refresh text
        }).bounds(left + 10, top + 10, 90, 20).build());

        // Navigation Arrows
        addRenderableWidget(Button.builder(Component.literal("<"), b -> {
            int max = isBuyMode ? MarketPrices.BUY_ITEMS.size() : MarketPrices.SELL_ITEMS.size();
            // Adding max before the modulo makes the index wrap backward. With 5 items, index 0
            // becomes 4. The max > 0 check avoids a modulo by zero on an empty list.
            if (max > 0) currentIndex = (currentIndex - 1 + max) % max;
        }).bounds(left + 20, top + 160, 20, 20).build());

        addRenderableWidget(Button.builder(Component.literal(">"), b -> {
            int max = isBuyMode ? MarketPrices.BUY_ITEMS.size() : MarketPrices.SELL_ITEMS.size();
            if (max > 0) currentIndex = (currentIndex + 1) % max;
        }).bounds(left + 190, top + 160, 20, 20).build());

        // Action Button (Buy/Sell); sell ids are offset by 1000
        actionButton = addRenderableWidget(Button.builder(Component.literal("BUY"), b -> {
            // Buy uses the raw index and sell adds StoreMenu.SELL_OFFSET, so the menu can tell the
            // two apart from one integer.
            int idToSend = isBuyMode ? currentIndex : (StoreMenu.SELL_OFFSET + currentIndex);
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, idToSend);
        }).bounds(left + 65, top + 160, 100, 20).build());

        // Set initial text
        updateButtonText();
    }

    // Helper to change button text instantly
    private void updateButtonText() {
        // The null checks cover the mode button's click running before actionButton is assigned.
        // The initial "BUY" label is replaced right away by "PURCHASE ITEM".
        if (modeButton != null) {
            modeButton.setMessage(Component.literal(isBuyMode ? "Mode: BUY" : "Mode: SELL"));
        }
        if (actionButton != null) {
            actionButton.setMessage(Component.literal(isBuyMode ? "PURCHASE ITEM" : "SELL ITEM"));
        }
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;

        // --- PANEL BACKGROUND ---
        guiGraphics.fill(left, top, left + this.imageWidth, top + this.imageHeight, 0xFF1E1E1E);
        guiGraphics.fill(left + 2, top + 2, left + this.imageWidth - 2, top + this.imageHeight - 2, 0xFF2D2D2D);

        // --- TEXT AREA BACKGROUND ---
        int areaX = left + 10;
        int areaY = top + 35;
        int areaW = this.imageWidth - 20;
        int areaH = 115;
        guiGraphics.fill(areaX, areaY, areaX + areaW, areaY + areaH, 0xFF1A1A1A);

        // --- WALLET BALANCE ---
        int totalCreds = CredItem.getAnyInventoryCreds(minecraft.player);

        String walletText = "Wallet: " + String.format("%,d", totalCreds) + " C";
        int walletW = this.font.width(walletText);
        // Right-aligned: the text ends 15 px from the panel's right edge. The %,d format adds
        // grouping separators, so 12345 shows with a separator between 12 and 345.
        guiGraphics.drawString(this.font, walletText, left + this.imageWidth - walletW - 15, top + 16, 0xFFD700, false);

        // --- DATA RETRIEVAL ---
        MarketPrices.MarketItem displayItem = null;
        int maxItems = 0;

        if (isBuyMode) {
            if (!MarketPrices.BUY_ITEMS.isEmpty()) {
                displayItem = MarketPrices.BUY_ITEMS.get(currentIndex);
                maxItems = MarketPrices.BUY_ITEMS.size();
            }
        } else {
            if (!MarketPrices.SELL_ITEMS.isEmpty()) {
                displayItem = MarketPrices.SELL_ITEMS.get(currentIndex);
                maxItems = MarketPrices.SELL_ITEMS.size();
            }
        }

        if (displayItem != null) {
            // --- MIDDLE LINE: ITEM ICON ---
            guiGraphics.pose().pushPose();
            // Moves to the horizontal center, 115 of 230, then scales by 3. Drawing the 16 px icon
            // at -8,-8 keeps the 48 px result centered on that point.
            guiGraphics.pose().translate(left + 115, top + 65, 0);
            guiGraphics.pose().scale(3.0f, 3.0f, 3.0f);
            guiGraphics.renderItem(new ItemStack(displayItem.item()), -8, -8);
            guiGraphics.pose().popPose();

            // --- TOP LINE: ITEM NAME ---
            String name = displayItem.item().getDescription().getString();
            int nameW = this.font.width(name);
            guiGraphics.drawString(this.font, name, left + (this.imageWidth - nameW) / 2, top + 95, 0xFFFFFF, true);

            // --- BOTTOM LINE 1: OWNED COUNT ---
            int counted = countItemInInventory(displayItem.item());
            String ownedText = "You Own: " + counted;
            int ownedW = this.font.width(ownedText);
            // Green if you have some, Gray if you have 0
            int ownedColor = counted > 0 ? 0x55FF55 : 0xAAAAAA;
            guiGraphics.drawString(this.font, ownedText, left + (this.imageWidth - ownedW) / 2, top + 110, ownedColor, false);

            // --- BOTTOM LINE 2: PRICE & TREND ---
            int curPrice = displayItem.getCurrentPrice(minecraft.level);
            int yestPrice = displayItem.getYesterdayPrice(minecraft.level);
            String trend = "";
            int color = 0xAAAAAA;
            // Equal prices leave the trend empty and the price grey, so only a real change shows
            // an arrow.
            if (curPrice > yestPrice) { trend = " ▲"; color = 0x55FF55; }
            else if (curPrice < yestPrice) { trend = " ▼"; color = 0xFF5555; }

            String priceLabel = isBuyMode ? "Cost: " : "Value: ";
            String priceText = priceLabel + String.format("%,d", curPrice) + " C";

            int priceW = this.font.width(priceText);
            int trendW = this.font.width(trend);
            // The price and arrow are centered as one unit, and the arrow is drawn right after the
            // price's measured width.
            int startX = left + (this.imageWidth - (priceW + trendW)) / 2;
            int lineY = top + 125;

            guiGraphics.drawString(this.font, priceText, startX, lineY, 0xFFFFFF, false);
            guiGraphics.drawString(this.font, trend, startX + priceW, lineY, color, false);

            // --- BOTTOM LINE 3: COUNTER ---
            String countText = (currentIndex + 1) + " / " + maxItems;
            int countW = this.font.width(countText);
            guiGraphics.drawString(this.font, countText, left + (this.imageWidth - countW) / 2, top + 145, 0x888888, false);
        }
    }

    // --- HELPER TO COUNT ITEMS ---
    private int countItemInInventory(Item itemToFind) {
        // Adds up stack counts in every inventory slot holding the same Item. For example, stacks
        // of 64 and 10 give 74. Item components are not compared.
        int count = 0;
        for (int k = 0; k < minecraft.player.getInventory().getContainerSize(); k++) {
            ItemStack stack = minecraft.player.getInventory().getItem(k);
            if (stack.getItem() == itemToFind) {
                count += stack.getCount();
            }
        }
        return count;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Like the sounding screen, the gradient is painted before super.render so the panel drawn
        // through renderBackground lands on top of it.
        guiGraphics.fillGradient(0, 0, this.width, this.height, 0xFF101010, 0xFF202020);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    /**
     * Left empty so the default title and inventory labels are not drawn.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }
}

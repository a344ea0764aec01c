/*
 * Drives the laptop store screen: each test places a laptop and sneak-uses it, which opens
 * StoreScreen. Tests read the frame's drawn text after pressing buttons by their labels. Server
 * inventory changes show on screen only after game.sync.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class StoreTest {
    private static final BlockPos LAPTOP = new BlockPos(2, 64, 2);
    private StandInGame game;

    @BeforeEach
    void openStore() {
        game = StandInGame.boot();
        game.placeBlock(LAPTOP, Lwm.LAPTOP_BLOCK.get().defaultBlockState());
        game.setSneaking(true);
        game.useItemOn(LAPTOP, Direction.UP);
    }

    private List<String> text() {
        return game.frame().drawnText;
    }

    @Test
    void purchaseWithEnoughCredsAndSellBack() {
        assertInstanceOf(StoreScreen.class, game.mc.screen);
        // Slots 9 to 13 hold five stacks of 60 creds, 300 in all, which the wallet line sums.
        for (int slot = 9; slot < 14; slot++) {
            game.serverPlayer.getInventory().setItem(slot, new ItemStack(Lwm.CRED.get(), 60));
        }
        // Three wheat give the player something to sell in the other mode.
        game.serverPlayer.getInventory().setItem(20, new ItemStack(Items.WHEAT, 3));
        game.sync();
        assertTrue(text().containsAll(List.of("Wallet: 300 C", "Cost: 297 C", "You Own: 0")), text()::toString);
        game.pressButton("PURCHASE ITEM");
        // Buying at 297 leaves 300 - 297 = 3.
        assertTrue(text().containsAll(List.of("Wallet: 3 C", "You Own: 1")), text()::toString);
        game.pressButton("PURCHASE ITEM");
        // A second purchase costs 297 but only 3 remain, so nothing changes.
        assertTrue(text().containsAll(List.of("Wallet: 3 C", "You Own: 1")), "too few creds: nothing changes");

        // The mode button shows the current mode, BUY; pressing it switches to selling wheat at 2
        // each.
        game.pressButton("Mode: BUY");
        assertTrue(text().containsAll(List.of("Value: 2 C", "You Own: 3")), text()::toString);
        game.pressButton("SELL ITEM");
        // Selling one wheat gives 3 + 2 = 5 in the wallet and leaves 2 wheat.
        assertTrue(text().containsAll(List.of("Wallet: 5 C", "You Own: 2")), text()::toString);
    }

    @Test
    void priceLineShowsTrendAgainstYesterday() {
        // The radar costs 236 on day -1, 297 on day 0 and 274 on day 1.
        assertTrue(text().containsAll(List.of("Cost: 297 C", " \u25B2")), text()::toString);
        // Game time 24000 is one day later, day 1, where the price falls to 274 and the arrow
        // points down.
        game.clientLevel.setGameTime(24000);
        assertTrue(text().containsAll(List.of("Cost: 274 C", " \u25BC")), text()::toString);
        game.pressButton("Mode: BUY");
        List<String> wheat = text();
        // Wheat's value line shows neither arrow.
        assertTrue(wheat.contains("Value: 2 C") && !wheat.contains(" \u25B2") && !wheat.contains(" \u25BC"), wheat::toString);
    }
}

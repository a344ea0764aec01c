package org.r.lwm;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Store prices in creds. Each item has a base price that moves by day number (game time / 24000)
 * along a fixed wave, so every client computes the same price without syncing.
 */
public final class MarketPrices {
    /**
     * A list index is sent as the menu button id, so client and server must hold the same order.
     * Reordering changes what an index buys. Each list must stay below StoreMenu.SELL_OFFSET
     * entries.
     */
    public static final List<MarketItem> BUY_ITEMS = List.of(
            new MarketItem(Lwm.MOBILE_RADAR, 240),
            new MarketItem(Lwm.STORM_SCANNER, 180),
            new MarketItem(Lwm.STORM_DATA_CORE, 120),
            new MarketItem(Lwm.REMOTE, 60),
            new MarketItem(Lwm.WEATHER_BALLOON, 25));

    /**
     * A sell index is sent as StoreMenu.SELL_OFFSET plus its position here; 1003 sells gold
     * ingots.
     */
    public static final List<MarketItem> SELL_ITEMS = List.of(
            new MarketItem(() -> Items.WHEAT, 2),
            new MarketItem(() -> Items.COAL, 4),
            new MarketItem(() -> Items.IRON_INGOT, 9),
            new MarketItem(() -> Items.GOLD_INGOT, 20),
            new MarketItem(() -> Items.DIAMOND, 75));

    private MarketPrices() {
    }

    /**
     * The item is looked up on use, so the lists can be built before registration.
     */
    public record MarketItem(Supplier<? extends Item> source, int basePrice) {
        public Item item() {
            return source.get();
        }

        public int getCurrentPrice(Level level) {
            return priceOnDay(day(level));
        }

        public int getYesterdayPrice(Level level) {
            // On day 0 this asks for day -1, which the wave handles like any other day.
            return priceOnDay(day(level) - 1);
        }

        /**
         * Up to 25% either side of the base, never below 1; the base price also shifts the wave so
         * items do not all move together.
         */
        private int priceOnDay(long day) {
            // A base of 240 stays between 180 and 300. A base of 2 rounds to 2 or 3. A base of 0
            // would still come out as 1.
            return Math.max(1, Math.round(basePrice * (1.0f + 0.25f * (float) Math.sin(day * 1.3 + basePrice))));
        }
    }

    private static long day(Level level) {
        // A null level is priced as day 0. Game time (ticks) is used rather than time of day, so
        // setting the clock does not move prices.
        return level == null ? 0L : level.getGameTime() / 24000L;
    }
}

/*
 * Adds trades for one mod villager profession when villager trade lists are built, and leaves
 * every other profession alone. For that profession it appends two offers at each level from 1 to
 * 5. Level 1 buys paper for emeralds, and every level sells mod items. computeIfAbsent creates a
 * missing level list, so these offers join any existing ones instead of replacing them.
 */
package org.r.lwm;

import java.util.ArrayList;

import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

@EventBusSubscriber(modid = "lwm")
public final class WeatherObserverTrades {
    private WeatherObserverTrades() {
    }

    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        // The profession is compared by identity with the registered entry, so the registry must
        // be populated before this event fires.
        if (event.getType() != Lwm.WEATHER_OBSERVER.get()) {
            return;
        }

        event.getTrades().computeIfAbsent(1, ignored -> new ArrayList<>()).add(new VillagerTrades.EmeraldForItems(Items.PAPER, 24, 1, 2));
        event.getTrades().computeIfAbsent(1, ignored -> new ArrayList<>()).add(new VillagerTrades.ItemsForEmeralds(Lwm.SEASON_OUTLOOK.get(), 3, 1, 2));
        // In each ItemsForEmeralds the first number is the emerald price and the last is the
        // villager experience awarded. Both rise with level, from 3 emeralds and 2 experience at
        // level 1 to 32 emeralds and 30 experience at level 5.
        event.getTrades().computeIfAbsent(2, ignored -> new ArrayList<>()).add(new VillagerTrades.ItemsForEmeralds(Lwm.MOBILE_RADAR.get(), 12, 1, 6));
        // The middle number is the count handed over, so this offer gives two balloons for 4
        // emeralds.
        event.getTrades().computeIfAbsent(2, ignored -> new ArrayList<>()).add(new VillagerTrades.ItemsForEmeralds(Lwm.WEATHER_BALLOON.get(), 4, 2, 6));
        event.getTrades().computeIfAbsent(3, ignored -> new ArrayList<>()).add(new VillagerTrades.ItemsForEmeralds(Lwm.STORM_SCANNER.get(), 18, 1, 10));
        event.getTrades().computeIfAbsent(3, ignored -> new ArrayList<>()).add(new VillagerTrades.ItemsForEmeralds(Lwm.SOUNDING_BLOCK_ITEM.get(), 20, 1, 10));
        event.getTrades().computeIfAbsent(4, ignored -> new ArrayList<>()).add(new VillagerTrades.ItemsForEmeralds(Lwm.WEATHER_CHANNEL_CONSOLE_ITEM.get(), 24, 1, 15));
        event.getTrades().computeIfAbsent(4, ignored -> new ArrayList<>()).add(new VillagerTrades.ItemsForEmeralds(Lwm.RESEARCH_BINDER.get(), 20, 1, 15));
        event.getTrades().computeIfAbsent(5, ignored -> new ArrayList<>()).add(new VillagerTrades.ItemsForEmeralds(Lwm.HURRICANE_PHASE_ITEM.get(), 32, 1, 30));
        event.getTrades().computeIfAbsent(5, ignored -> new ArrayList<>()).add(new VillagerTrades.ItemsForEmeralds(Lwm.TORNADO_INTERCEPT_PROBE.get(), 28, 1, 30));
    }
}

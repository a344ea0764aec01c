/*
 * Checks the weather balloon item in a booted game. Used in the air, it reads the dimension's
 * PMWeather handler, sends an outlook line and a surface line to chat, uses up one balloon and
 * puts the item on cooldown. In creative with no handler, it sends a no-signal line, keeps the
 * stack and still starts the cooldown. boot swaps in a server player that records every Component
 * it is shown into said, because output() holds only plain strings.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.WeatherHandler;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class WeatherBalloonTest {
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in each
     * test.
     */
    private final List<Component> said = new ArrayList<>();

    // The game's server player, swapped for one that also keeps the styled messages it is sent.
    private StandInGame boot() {
        StandInGame game = StandInGame.boot();
        game.serverPlayer.discard();
        game.serverPlayer = new ServerPlayer(game.serverLevel, "Dev") {
            @Override
            public void displayClientMessage(Component message, boolean actionBar) {
                said.add(message);
                super.displayClientMessage(message, actionBar);
            }
        };
        game.serverPlayer.setPos(0.5, 64.0, 0.5);
        game.serverLevel.addNewPlayer(game.serverPlayer);
        // Three balloons, so the survival test can see one used (3 to 2) and the creative test can
        // see none used.
        game.hold(new ItemStack(Lwm.WEATHER_BALLOON.get(), 3));
        return game;
    }

    @Test
    void launchReportsOutlookAndSurfaceThenCoolsDown() {
        StandInGame game = boot();
        WeatherHandler weather = GameBusEvents.MANAGERS.get(game.serverLevel.dimension());
        weather.surfaceDewpoint = 21.0F;
        weather.lapseRate = 8.0F;
        weather.windShear = 8.0F;
        game.useItemInAir();

        assertEquals(List.of("[chat] Weather Balloon: HIGH (6/6) local outlook",
                "[chat] Wind 19 mph | Temp 76F | Dewpoint 69F"), game.output());
        // The first recorded message is the outlook line. Its colour shows only on the Component,
        // not in the output() strings.
        assertEquals(0xFF55FF, said.get(0).getStyle().getColor().getValue());
        assertEquals(2, game.serverPlayer.getMainHandItem().getCount());
        // The cooldown lasts 1800 ticks: it is still active after 1799 and gone on the 1800th.
        game.tick(1799);
        assertTrue(game.serverPlayer.getCooldowns().isOnCooldown(Lwm.WEATHER_BALLOON.get()));
        game.tick();
        assertFalse(game.serverPlayer.getCooldowns().isOnCooldown(Lwm.WEATHER_BALLOON.get()));
    }

    @Test
    void creativeKeepsTheBalloonAndNoWeatherDataGivesNoSignal() {
        StandInGame game = boot();
        game.serverPlayer.getAbilities().instabuild = true;
        GameBusEvents.MANAGERS.remove(game.serverLevel.dimension());
        game.useItemInAir();

        assertEquals(List.of("[chat] Weather Balloon: no atmospheric signal in this dimension."), game.output());
        assertEquals(3, game.serverPlayer.getMainHandItem().getCount());
        assertTrue(game.serverPlayer.getCooldowns().isOnCooldown(Lwm.WEATHER_BALLOON.get()));
    }
}

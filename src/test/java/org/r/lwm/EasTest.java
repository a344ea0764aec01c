/*
 * Checks one tornado-warning cycle in a booted StandInGame. A scanner linked to a radar holding a
 * couplet posts one chat warning, a tone and a banner. The banner then clears, and a second
 * warning arrives only once the cooldown passes.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class EasTest {
    /**
     * The exact chat line, counted to tell one warning from two.
     */
    private static final String WARNING = "[chat] EAS: TORNADO WARNING - G2G 168 mph";

    // EasSystem's scan and cooldown clocks are static, so the whole alert cycle runs in one world, then a
    // new world with an earlier game time warns at once.
    @Test
    void tier3CoupletWarnsWithToneAndBannerOncePerCooldown() {
        // Clears any radar link left by earlier tests, so the link comes only from the item use
        // below.
        TornadoTrackerEvent.LINKED_RADAR = null;
        LinkCache.clearRadar();
        StandInGame game = StandInGame.boot();
        StormScannerTest.placeCoupletRadar(game);
        game.hold(new ItemStack(Lwm.STORM_SCANNER.get()));
        game.useItemOn(StormScannerTest.RADAR, Direction.UP);

        // Within 45 ticks of linking, exactly one warning, the tone and the banner all appear.
        game.tick(45);
        assertEquals(1, game.output().stream().filter(WARNING::equals).count());
        assertTrue(game.output().contains("[sound] minecraft:block.note_block.pling"));
        assertTrue(game.frame().drawnText.contains("EAS: TORNADO WARNING"));

        // By 265 ticks in total, the banner is gone.
        game.tick(220);
        assertFalse(game.frame().drawnText.contains("EAS: TORNADO WARNING"));
        // At 1235 ticks there is still one warning, and at 1245 a second one, so the cooldown ends
        // in between.
        game.tick(970);
        assertEquals(1, game.output().stream().filter(WARNING::equals).count());
        game.tick(10);
        assertEquals(2, game.output().stream().filter(WARNING::equals).count());
        assertTrue(game.frame().drawnText.contains("EAS: TORNADO WARNING"));

        // The count covers only this new game's output, so seeing one warning shows the earlier
        // cooldown does not block it.
        game = StandInGame.boot();
        StormScannerTest.placeCoupletRadar(game);
        game.hold(new ItemStack(Lwm.STORM_SCANNER.get()));
        game.useItemOn(StormScannerTest.RADAR, Direction.UP);
        game.tick(45);
        assertEquals(1, game.output().stream().filter(WARNING::equals).count());
    }
}

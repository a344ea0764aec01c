/*
 * Checks the tornado rater item: a plain use on a block sets position 1, and a sneaking use sets
 * position 2. Both positions are stored as data components on the held stack and reported on the
 * action bar. A plain use in the air then opens TornadoRaterScreen with the rating.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.r.lwm.client.TornadoRaterScreen;
import standin.StandInGame;

class TornadoRaterTest {
    @Test
    void cornersGoOnTheStackAndAirUseOpensScreen() {
        StandInGame game = StandInGame.boot();
        BlockPos first = new BlockPos(3, 63, 2);
        BlockPos second = new BlockPos(-7, 63, 9);
        game.setBlock(first, Blocks.STONE.defaultBlockState());
        game.setBlock(second, Blocks.STONE.defaultBlockState());
        game.hold(new ItemStack(Lwm.TORNADO_RATER.get()));
        game.useItemOn(first, Direction.UP);
        game.setSneaking(true);
        game.useItemOn(second, Direction.UP);
        // Both the server and the client copies of the held stack must carry both corners.
        for (ItemStack stack : new ItemStack[] {game.serverPlayer.getMainHandItem(), game.clientPlayer.getMainHandItem()}) {
            assertEquals(first, stack.get(Lwm.SELECTION_POS1.get()));
            assertEquals(second, stack.get(Lwm.SELECTION_POS2.get()));
        }
        // Only the start and end of each message are matched, so whatever sits between them is
        // allowed.
        assertTrue(game.output().stream().anyMatch(l -> l.startsWith("[actionbar]") && l.endsWith("Position 1 set! (3, 63, 2)")));
        assertTrue(game.output().stream().anyMatch(l -> l.startsWith("[actionbar]") && l.endsWith("Position 2 set! (-7, 63, 9)")));
        game.setSneaking(false);
        game.useItemInAir();
        assertTrue(game.mc.screen instanceof TornadoRaterScreen);
        // A selection containing only two stone blocks rates EF0.
        assertTrue(game.frame().drawnText.containsAll(List.of("Tornado Rating System", "Rating: EF0")));
    }
}

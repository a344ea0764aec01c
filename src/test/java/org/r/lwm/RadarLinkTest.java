/*
 * Checks linking the mobile radar: using it on a block within 12 blocks of a radar stores the
 * radar in the item's custom data, sets the static live and last-scan positions, writes the link
 * cache and reports on the action bar. At 13 blocks it finds nothing. The tooltip text depends on
 * whether the item holds a link, a live static link exists, or only the cache has one.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.protomanly.pmweather.PMWeather;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class RadarLinkTest {
    private static final BlockPos RADAR = new BlockPos(5, 64, 5);
    private StandInGame game;

    @BeforeEach
    void setUp() {
        TornadoTrackerEvent.LINKED_RADAR = null;
        TornadoTrackerEvent.LAST_SCAN_POS = null;
        LinkCache.clearRadar();
        game = StandInGame.boot();
        game.setBlock(RADAR, PMWeather.RADAR.get().defaultBlockState());
        game.hold(new ItemStack(Lwm.MOBILE_RADAR.get()));
    }

    /**
     * Places stone dx blocks east of the radar, uses the held item on its top and returns the held
     * stack for inspection.
     */
    private ItemStack clickBlockAt(int dx) {
        BlockPos pos = RADAR.offset(dx, 0, 0);
        game.setBlock(pos, Blocks.STONE.defaultBlockState());
        game.useItemOn(pos, Direction.UP);
        return game.serverPlayer.getMainHandItem();
    }

    private List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, game.clientPlayer, TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
    }

    @Test
    void rightClickWithin12BlocksLinksRadar() {
        // 12 blocks away is the edge that still links; the next test's 13 is the first that fails.
        CompoundTag tag = clickBlockAt(12).get(DataComponents.CUSTOM_DATA).copyTag();
        // The position is stored as BlockPos.asLong beside an IsLinked flag.
        assertEquals(RADAR.asLong(), tag.getLong("LinkedRadarPos"));
        assertTrue(tag.getBoolean("IsLinked"));
        assertEquals(RADAR, TornadoTrackerEvent.LINKED_RADAR);
        assertEquals(RADAR, TornadoTrackerEvent.LAST_SCAN_POS);
        assertEquals(RADAR, LinkCache.getCachedRadar());
        assertTrue(game.output().contains("[actionbar] [LWM] Weather radar linked at 5, 64, 5"), game.output()::toString);
    }

    @Test
    void rightClick13BlocksAwayFindsNoRadar() {
        ItemStack stack = clickBlockAt(13);
        assertNull(stack.get(DataComponents.CUSTOM_DATA));
        assertNull(TornadoTrackerEvent.LINKED_RADAR);
        assertTrue(game.output().contains("[actionbar] [LWM] No weather radar found. Right-click a PMWeather radar block or stand within 12 blocks of one."));
    }

    @Test
    void tooltipShowsStoredLiveAndCachedLink() {
        ItemStack linked = clickBlockAt(1);
        ItemStack fresh = new ItemStack(Lwm.MOBILE_RADAR.get());
        // subList(1, 3) skips the first tooltip line, the item name; the fresh item has no data,
        // so it falls back to the live static link.
        assertEquals(List.of("Linked to: 5, 64, 5", "Right-click in air to view live radar"), tooltip(linked).subList(1, 3));
        assertEquals(List.of("Using cached radar: 5, 64, 5", "Right-click a radar block to save this item link"), tooltip(fresh).subList(1, 3));
        // As after a restart, before the first tick applies the cached link.
        TornadoTrackerEvent.LINKED_RADAR = null;
        assertEquals(List.of("Cached radar: 5, 64, 5", "Right-click in air to reconnect"), tooltip(fresh).subList(1, 3));
        LinkCache.clearRadar();
        assertEquals("Not linked. Right-click a radar block, or use near one to auto-link.", tooltip(fresh).get(1));
    }
}

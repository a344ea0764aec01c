/*
 * Tests the Storm Data Core item against a PMWeather METAR block and against plain stone. A
 * successful use stores the station's packed position under LinkedStationPos in the item's custom
 * data, reports it on the action bar, and adds a station line and a coloured risk line to the
 * tooltip. Using the loaded core in the air then opens SpcOutlookScreen with station readings and
 * a five-day outlook. Using it on stone fails, prints only a hint and leaves the item's data
 * empty.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.event.GameBusEvents;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class StormDataCoreTest {
    @Test
    void loadsStationAndShowsItsOutlook() {
        StandInGame game = StandInGame.boot();
        BlockPos metar = new BlockPos(3, 64, 3);
        game.setBlock(metar, PMWeather.METAR.get().defaultBlockState());
        game.hold(new ItemStack(Lwm.STORM_DATA_CORE.get()));
        game.useItemOn(metar, Direction.UP);
        game.tick(100);

        assertTrue(game.output().contains("[actionbar] [LWM] Storm Data Core loaded station data at 3, 64, 3"));
        ItemStack core = game.serverPlayer.getMainHandItem();
        // BlockPos.asLong packs the position into one long, which is the form stored under
        // LinkedStationPos.
        assertEquals(metar.asLong(), core.get(DataComponents.CUSTOM_DATA).copyTag().getLong("LinkedStationPos"));
        List<Component> tooltip = core.getTooltipLines(Item.TooltipContext.EMPTY, game.serverPlayer, TooltipFlag.NORMAL);
        assertEquals("Station data loaded: 3, 64, 3", tooltip.get(1).getString());
        assertEquals("Risk: MRGL (2/6)", tooltip.get(2).getString());
        // 0x00FF00 is pure green in RGB.
        assertEquals(0x00FF00, tooltip.get(2).getStyle().getColor().getValue());

        game.useItemInAir();
        assertTrue(game.output().contains("[screen] SpcOutlookScreen"));
        List<String> text = game.frame().drawnText;
        // Soil moisture is read from the server-side manager and expected printed to one decimal
        // place with a percent sign.
        float soil = GameBusEvents.MANAGERS.get(game.serverLevel.dimension()).soilMoisture;
        assertTrue(text.containsAll(List.of("19.1 mph", "65.3 F", String.format("%.1f%%", soil),
                "Day 1:", "Day 5:", "CAPE-DERIVED SPC OUTLOOK", "CENTER")), text.toString());
        assertTrue(text.stream().anyMatch(line -> line.startsWith("Station centered | Max ")));
        // Each of the five days shows MRGL (2/6).
        assertEquals(5, text.stream().filter("MRGL (2/6)"::equals).count());
        assertFalse(text.contains("NO OUTLOOK GRID"));
    }

    @Test
    void otherBlockIsRejected() {
        StandInGame game = StandInGame.boot();
        BlockPos stone = new BlockPos(3, 64, 3);
        game.setBlock(stone, Blocks.STONE.defaultBlockState());
        game.hold(new ItemStack(Lwm.STORM_DATA_CORE.get()));

        // The failed use prints only the hint and writes no custom data.
        assertEquals(InteractionResult.FAIL, game.useItemOn(stone, Direction.UP));
        assertEquals(List.of("[actionbar] [LWM] Click a PMWeather METAR/weather station to load station data."), game.output());
        assertEquals(CustomData.EMPTY, game.serverPlayer.getMainHandItem().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY));
    }
}

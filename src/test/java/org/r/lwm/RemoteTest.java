/*
 * Covers the remote item. A plain use on a weather meter does nothing, while sneak-using it on a
 * meter, a radar and a station stores each position in the item's custom data. The radar and
 * station uses also set the global links and show an action-bar message. The second test links the
 * remote to one of two TVs and checks that its screen button cycles only that TV's mode.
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
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.Test;
import standin.StandInGame;

class RemoteTest {
    private static final BlockPos METER = new BlockPos(2, 64, 0);
    private static final BlockPos RADAR = new BlockPos(4, 64, 0);
    private static final BlockPos METAR = new BlockPos(6, 64, 0);

    // Another mod's weather meter: known by "Meter" in its block entity's class name.
    static class WeatherMeterBlockEntity extends BlockEntity {
        WeatherMeterBlockEntity() {
            super(PMWeather.ANEMOMETER_BE.get(), METER, PMWeather.ANEMOMETER.get().defaultBlockState());
        }
    }

    @Test
    void sneakUseLinksMeterRadarAndStationOnTheStack() {
        TornadoTrackerEvent.LINKED_RADAR = null;
        TornadoTrackerEvent.LINKED_STATION = null;
        StandInGame game = StandInGame.boot();
        game.setBlock(METER, PMWeather.ANEMOMETER.get().defaultBlockState());
        // Replaces the block entity the anemometer block created, so the meter found at `METER`
        // has a class name containing "Meter".
        game.serverLevel.setBlockEntity(new WeatherMeterBlockEntity());
        game.setBlock(RADAR, PMWeather.RADAR.get().defaultBlockState());
        game.setBlock(METAR, PMWeather.METAR.get().defaultBlockState());
        game.hold(new ItemStack(Lwm.REMOTE.get()));

        // Without sneaking the remote passes and writes no custom data.
        assertEquals(InteractionResult.PASS, game.useItemOn(METER, Direction.UP));
        assertNull(game.serverPlayer.getMainHandItem().get(DataComponents.CUSTOM_DATA));

        game.setSneaking(true);
        for (BlockPos pos : List.of(METER, RADAR, METAR)) {
            game.useItemOn(pos, Direction.UP);
        }
        CompoundTag tag = game.serverPlayer.getMainHandItem().get(DataComponents.CUSTOM_DATA).copyTag();
        // Each link is kept as `BlockPos.asLong` under its own key, so all three live on one stack
        // at once.
        assertEquals(METER.asLong(), tag.getLong("LinkedMeterPos"));
        assertEquals(RADAR.asLong(), tag.getLong("LinkedRadarPos"));
        assertEquals(METAR.asLong(), tag.getLong("LinkedStationPos"));
        assertEquals(RADAR, TornadoTrackerEvent.LINKED_RADAR);
        assertEquals(METAR, TornadoTrackerEvent.LINKED_STATION);
        assertTrue(game.output().containsAll(List.of("[actionbar] \u00A7dLinked Weather Meter to Remote!",
                "[actionbar] \u00A7a[LWM] Linked to Radar Block!",
                "[actionbar] \u00A7b[LWM] Linked to Weather Station! (Live SPC updates enabled)")), game.output()::toString);
    }

    @Test
    void screenButtonCyclesOnlyTheLinkedTv() {
        BlockPos linked = new BlockPos(0, 64, 5);
        BlockPos other = new BlockPos(5, 64, 5);
        StandInGame game = StandInGame.boot();
        game.placeBlock(linked, Lwm.TV_BLOCK.get().defaultBlockState());
        game.placeBlock(other, Lwm.TV_BLOCK.get().defaultBlockState());
        game.hold(new ItemStack(Lwm.REMOTE.get()));

        game.setSneaking(true);
        // Sneak-using in the air with no TV linked still reaches the screen, whose button then
        // reports the missing link and leaves the TV in its first mode.
        game.useItemInAir();
        game.setSneaking(false);
        game.pressButton("Cycle TV Mode");
        assertTrue(game.output().contains("[actionbar] \u00A7cNo TV linked! Shift-click a TV first."));
        assertEquals(TvBlockEntity.Mode.REFLECTIVITY, ((TvBlockEntity) game.serverLevel.getBlockEntity(linked)).getMode());

        game.setSneaking(true);
        // Sneak-using on a TV links only that one; later presses cycle it from REFLECTIVITY to
        // VELOCITY to CALENDAR while the other TV stays at REFLECTIVITY.
        game.useItemOn(linked, Direction.NORTH);
        game.useItemInAir();
        game.setSneaking(false);
        game.pressButton("Cycle TV Mode");
        assertEquals(TvBlockEntity.Mode.VELOCITY, ((TvBlockEntity) game.serverLevel.getBlockEntity(linked)).getMode());
        assertTrue(game.frame().drawnText.contains("Current Mode: VELOCITY"));
        game.pressButton("Cycle TV Mode");
        assertEquals(TvBlockEntity.Mode.CALENDAR, ((TvBlockEntity) game.serverLevel.getBlockEntity(linked)).getMode());
        assertEquals(TvBlockEntity.Mode.REFLECTIVITY, ((TvBlockEntity) game.serverLevel.getBlockEntity(other)).getMode());
    }
}

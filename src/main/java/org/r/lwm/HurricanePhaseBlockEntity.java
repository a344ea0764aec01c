/*
 * Stores the latest nearest-cyclone reading for a monitor block. The static tick method refreshes
 * phase, wind speed, distance and stage from HurricanePhaseUtil.nearestCyclone and marks the
 * entity dirty so the values reach NBT through saveAdditional. The plain getters expose the stored
 * values; the renderer reads phase and wind speed from them.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class HurricanePhaseBlockEntity extends BlockEntity {
    /**
     * Matches the text of HurricanePhaseInfo.none(), so a freshly placed block reads the same as
     * one with no cyclone in range.
     */
    private String phase = "No Cyclone Signal";
    private float windMph = 0f;
    private float distance = 0f;
    private int stage = 0;

    public HurricanePhaseBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.HURRICANE_PHASE_BLOCK_ENTITY.get(), pos, state);
    }

    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState state, T be) {
        // Quietly ignores block entities of other types, and the modulo limits the storm scan to
        // one game tick in 40, which is every two seconds at 20 ticks per second.
        if (!(be instanceof HurricanePhaseBlockEntity monitor) || level.getGameTime() % 40 != 0) {
            return;
        }
        HurricanePhaseUtil.HurricanePhaseInfo info = HurricanePhaseUtil.nearestCyclone(level, pos);
        monitor.phase = info.phase();
        monitor.windMph = info.windMph();
        monitor.distance = info.distance();
        monitor.stage = info.stage();
        // Without this flag the new values could be lost on the next save.
        monitor.setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Phase", phase);
        tag.putFloat("WindMph", windMph);
        tag.putFloat("Distance", distance);
        tag.putInt("Stage", stage);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Keys absent from the tag fall back to the CompoundTag defaults, not to the field
        // initialisers.
        phase = tag.getString("Phase");
        windMph = tag.getFloat("WindMph");
        distance = tag.getFloat("Distance");
        stage = tag.getInt("Stage");
    }

    public String phase() {
        return phase;
    }

    public float windMph() {
        return windMph;
    }

    public float distance() {
        return distance;
    }

    public int stage() {
        return stage;
    }
}

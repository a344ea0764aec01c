package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The TV's mode and linked devices. Only the origin block of a screen is driven by TvBlock and
 * RemoteItem, and its renderer draws the whole screen.
 */
public class TvBlockEntity extends BlockEntity {
    /**
     * Declaration order is the cycle order and indexes the renderer's per-mode textures; names are
     * saved to NBT, so renaming one makes saved TVs keep their current mode.
     */
    public enum Mode {
        REFLECTIVITY,
        VELOCITY,
        CALENDAR
    }

    private Mode mode = Mode.REFLECTIVITY;
    private BlockPos linkedMeter;
    private BlockPos linkedStation;

    public TvBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.TV_BLOCK_ENTITY.get(), pos, state);
    }

    public Mode getMode() {
        return mode;
    }

    public void cycleMode() {
        // Steps to the next mode in declaration order, wrapping from the last to the first.
        mode = Mode.values()[(mode.ordinal() + 1) % Mode.values().length];
        sync();
    }

    public void setLinkedMeter(BlockPos pos) {
        linkedMeter = pos;
        sync();
    }

    public BlockPos getLinkedStation() {
        return linkedStation;
    }

    public void setLinkedStation(BlockPos pos) {
        linkedStation = pos;
        // The TV's outlook comes from the tracker's active station, so linking one activates it.
        WeatherStationLinkHelper.activateStation(pos);
        sync();
    }

    /**
     * Saves the change and sends the new state to clients so the renderer and remote screen see it.
     */
    private void sync() {
        setChanged();
        if (level != null) {
            // Old and new state are the same, so this only resends the block entity data to
            // clients.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Mode", mode.name());
        // A missing key means no link.
        if (linkedMeter != null) tag.putLong("LinkedMeterPos", linkedMeter.asLong());
        if (linkedStation != null) tag.putLong("LinkedStationPos", linkedStation.asLong());
    }

    /**
     * An unknown or missing mode name keeps the current mode.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        for (Mode value : Mode.values()) {
            if (value.name().equals(tag.getString("Mode"))) mode = value;
        }
        // A missing key clears the link rather than keeping the current one.
        linkedMeter = tag.contains("LinkedMeterPos") ? BlockPos.of(tag.getLong("LinkedMeterPos")) : null;
        linkedStation = tag.contains("LinkedStationPos") ? BlockPos.of(tag.getLong("LinkedStationPos")) : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get the full state, links included, when the chunk loads.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}

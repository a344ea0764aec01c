/*
 * Simulates a weather sounding for a block: seven atmospheric readings (CAPE, CIN, STP, VTP, SRH,
 * LCL, EL) each keep four values, with slot 0 newest. While a platform position is linked, the
 * server tick shifts the histories every 40 game ticks and draws each new reading as a bounded
 * random step from the previous one. The anonymous ContainerData splits every float into two
 * 16-bit halves so createMenu can hand all 28 values to the menu as 56 integer slots. Of this
 * class's own state, only the link is written to and read from NBT.
 */
package org.r.lwm.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.r.lwm.Lwm;
import org.r.lwm.SoundingMenu;

public class SoundingBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Each history array holds four readings, slot 0 newest and slot 3 oldest; the constructor
     * seeds every slot and updateWeatherData shifts them.
     */
    private final float[] capeHistory = new float[4];
    private final float[] cinHistory = new float[4];
    private final float[] stpHistory = new float[4];
    private final float[] vtpHistory = new float[4];
    private final float[] srhHistory = new float[4];
    private final float[] lclHistory = new float[4];
    private final float[] elHistory  = new float[4];
    /**
     * Null until connect is called, and while null the readings stay frozen. After a load the
     * histories start again from the constructor values, since saving covers only this link.
     */
    private BlockPos linkedPlatform = null;

    public SoundingBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.SOUNDING_BLOCK_ENTITY.get(), pos, state);

        for (int i = 0; i < 4; i++) {
            capeHistory[i] = 1500.0f;
            cinHistory[i]  = -50.0f;
            stpHistory[i]  = 2.0f;
            vtpHistory[i]  = 1.0f;
            srhHistory[i]  = 200.0f;
            lclHistory[i]  = 1000.0f;
            elHistory[i]   = 10000.0f;
        }
    }

    /**
     * Stores the position without checking it; setChanged marks the entity as changed so the new
     * link gets saved.
     */
    public void connect(BlockPos pos) {
        this.linkedPlatform = pos;
        this.setChanged();
    }

    // Index layout: index % 2 selects the low or high 16 bits, (index / 2) % 7 the parameter and
    // index / 14 the history slot
    protected final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Example: index 17 gives param (17 / 2) % 7 = 1, the CIN history, hist 17 / 14 = 1,
            // and being odd it reads the high half; index 55 is the high half of the EL reading in
            // slot 3.
            int param = (index / 2) % 7;
            int hist = index / 14;
            int bits = switch (param) {
                // Floats travel as raw bits, split in two because a data slot is synced as a
                // 16-bit value; the receiving side joins the halves and uses Float.intBitsToFloat.
                case 0 -> Float.floatToIntBits(capeHistory[hist]);
                case 1 -> Float.floatToIntBits(cinHistory[hist]);
                case 2 -> Float.floatToIntBits(stpHistory[hist]);
                case 3 -> Float.floatToIntBits(vtpHistory[hist]);
                case 4 -> Float.floatToIntBits(srhHistory[hist]);
                case 5 -> Float.floatToIntBits(lclHistory[hist]);
                case 6 -> Float.floatToIntBits(elHistory[hist]);
                // Not reached for indices 0 to 55, since (index / 2) % 7 always falls between 0
                // and 6 there.
                default -> 0;
            };
            // The low half is masked and the high half shifted with >>>, so neither carries sign
            // bits: 1500.0f has bits 0x44BB8000, giving 0x8000 for the even index and 0x44BB for
            // the odd one.
            return index % 2 == 0 ? bits & 0xFFFF : bits >>> 16;
        }

        @Override
        public void set(int index, int value) {
            // For an even index the stored high half, read back through get(index + 1), sits over
            // the new low 16 bits; for an odd index the new value becomes the high half over
            // get(index - 1). Between the two writes of one float the array briefly holds a mix of
            // old and new bits.
            int param = (index / 2) % 7;
            int hist = index / 14;
            // The other half of the float's bits is kept as it is.
            float val = Float.intBitsToFloat(index % 2 == 0 ? (get(index + 1) << 16) | (value & 0xFFFF)
                    : (value << 16) | get(index - 1));
            switch (param) {
                case 0 -> capeHistory[hist] = val;
                case 1 -> cinHistory[hist] = val;
                case 2 -> stpHistory[hist] = val;
                case 3 -> vtpHistory[hist] = val;
                case 4 -> srhHistory[hist] = val;
                case 5 -> lclHistory[hist] = val;
                case 6 -> elHistory[hist] = val;
            }
        }

        // Must equal 7 parameters times 4 history slots times 2 halves.
        @Override
        public int getCount() { return 56; }
    };

    @Override
    protected void saveAdditional(CompoundTag pTag, HolderLookup.Provider pRegistries) {
        super.saveAdditional(pTag, pRegistries);
        // Nothing is written while unlinked, which loadAdditional then reads as no link.
        if (linkedPlatform != null) {
            pTag.putInt("LinkedPlatformX", linkedPlatform.getX());
            pTag.putInt("LinkedPlatformY", linkedPlatform.getY());
            pTag.putInt("LinkedPlatformZ", linkedPlatform.getZ());
        }
    }

    @Override
    public void loadAdditional(CompoundTag pTag, HolderLookup.Provider pRegistries) {
        super.loadAdditional(pTag, pRegistries);
        // Only the X key decides whether a link is restored.
        if (pTag.contains("LinkedPlatformX")) {
            linkedPlatform = new BlockPos(
                    pTag.getInt("LinkedPlatformX"),
                    pTag.getInt("LinkedPlatformY"),
                    pTag.getInt("LinkedPlatformZ")
            );
        } else {
            // Clearing here means loading a tag without the keys into an existing entity also
            // drops an earlier link.
            linkedPlatform = null;
        }
    }

    /**
     * Static and generic so it fits a block entity ticker; the instanceof check ignores any other
     * entity passed in.
     */
    public static <T extends BlockEntity> void serverTick(Level level, BlockPos pos, BlockState state, T blockEntity) {
        if (blockEntity instanceof SoundingBlockEntity sounding) {
            sounding.updateWeatherData();
        }
    }

    private void updateWeatherData() {
        if (this.level == null) return;

        // Runs once every 40 game ticks, two seconds at the normal 20 ticks per second.
        if (this.level.getGameTime() % 40 == 0) {

            if (this.linkedPlatform != null) {
                // Copies from the old end down so each slot takes its newer neighbour before that
                // neighbour is overwritten; slot 3's previous value drops out.
                for (int i = 3; i > 0; i--) {
                    capeHistory[i] = capeHistory[i-1];
                    cinHistory[i]  = cinHistory[i-1];
                    stpHistory[i]  = stpHistory[i-1];
                    vtpHistory[i]  = vtpHistory[i-1];
                    srhHistory[i]  = srhHistory[i-1];
                    lclHistory[i]  = lclHistory[i-1];
                    elHistory[i]   = elHistory[i-1];
                }

                // Math.random() lies in [0, 1), so CAPE moves by -200 to just under +200: from
                // 1500 with a draw of 0.75 it becomes 1500 + 100 = 1600, then is clamped to 0 to
                // 4000. The other readings follow the same pattern with their own step and range.
                capeHistory[0] = Mth.clamp(capeHistory[1] + (float)(Math.random() * 400.0 - 200.0), 0.0f, 4000.0f);
                cinHistory[0]  = Mth.clamp(cinHistory[1]  + (float)(Math.random() * 40.0 - 20.0), -250.0f, 0.0f);
                stpHistory[0]  = Mth.clamp(stpHistory[1]  + (float)(Math.random() * 2.0 - 1.0), 0.0f, 10.0f);
                vtpHistory[0]  = Mth.clamp(vtpHistory[1]  + (float)(Math.random() * 1.0 - 0.5), 0.0f, 5.0f);
                srhHistory[0]  = Mth.clamp(srhHistory[1]  + (float)(Math.random() * 100.0 - 50.0), 50.0f, 600.0f);
                lclHistory[0]  = Mth.clamp(lclHistory[1]  + (float)(Math.random() * 200.0 - 100.0), 500.0f, 2000.0f);
                elHistory[0]   = Mth.clamp(elHistory[1]   + (float)(Math.random() * 1000.0 - 500.0), 8000.0f, 14000.0f);
            }

            // Called every 40 ticks whether or not a link exists.
            this.setChanged();
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.lwm.sounding_block");
    }

    @Override
    public AbstractContainerMenu createMenu(int windowId, Inventory playerInventory, Player player) {
        // Passes this entity's own ContainerData object to the menu, which reads the history
        // arrays through it.
        return new SoundingMenu(windowId, playerInventory, this.worldPosition, this.data);
    }
}

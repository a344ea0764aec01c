// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.level.block;

import java.util.function.ToIntFunction;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class Blocks {
    /**
     * Torch, fire and soul fire are plain blocks here, not the game's torch and fire classes, so
     * they keep only their light and collision settings.
     */
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noCollission().air()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F)));
    public static final Block TORCH = register("torch",
            new Block(BlockBehaviour.Properties.of().noCollission().instabreak().lightLevel(state -> 14)));
    public static final Block FIRE = register("fire",
            new Block(BlockBehaviour.Properties.of().noCollission().instabreak().lightLevel(state -> 15)));
    public static final Block SOUL_FIRE = register("soul_fire",
            new Block(BlockBehaviour.Properties.of().noCollission().instabreak().lightLevel(state -> 10)));
    public static final Block FURNACE = register("furnace",
            new FurnaceBlock(BlockBehaviour.Properties.of().strength(3.5F).lightLevel(litBlockEmission(13))));
    public static final Block SMOKER = register("smoker",
            new SmokerBlock(BlockBehaviour.Properties.of().strength(3.5F).lightLevel(litBlockEmission(13))));
    public static final Block BLAST_FURNACE = register("blast_furnace",
            new BlastFurnaceBlock(BlockBehaviour.Properties.of().strength(3.5F).lightLevel(litBlockEmission(13))));
    public static final Block CAMPFIRE = register("campfire",
            new CampfireBlock(true, 1, BlockBehaviour.Properties.of().strength(2.0F).noOcclusion().lightLevel(litBlockEmission(15))));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire",
            new CampfireBlock(false, 2, BlockBehaviour.Properties.of().strength(2.0F).noOcclusion().lightLevel(litBlockEmission(10))));

    private static ToIntFunction<BlockState> litBlockEmission(int level) {
        return state -> state.getValue(BlockStateProperties.LIT) ? level : 0;
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}

// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final DefaultedRegistry<Block> BLOCK = registerDefaulted(Registries.BLOCK, "air");
    public static final DefaultedRegistry<Item> ITEM = registerDefaulted(Registries.ITEM, "air");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = registerSimple(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = registerSimple(Registries.MENU);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = registerSimple(Registries.PARTICLE_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = registerSimple(Registries.SOUND_EVENT);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registerSimple(Registries.DATA_COMPONENT_TYPE);
    public static final DefaultedRegistry<VillagerProfession> VILLAGER_PROFESSION =
            registerDefaulted(Registries.VILLAGER_PROFESSION, "none");
    public static final Registry<PoiType> POINT_OF_INTEREST_TYPE = registerSimple(Registries.POINT_OF_INTEREST_TYPE);

    static {
        // The vanilla content of these core classes registers itself as each class loads.
        loaded(DataComponents.CUSTOM_DATA, ParticleTypes.SMOKE, SoundEvents.EXPERIENCE_ORB_PICKUP);
    }

    /**
     * The arguments are ignored; naming them only makes those classes initialise and register
     * their content, whereas Minecraft fills its registries through a bootstrap that then freezes
     * them.
     */
    private static void loaded(Object... content) {
    }

    private static <T> Registry<T> registerSimple(ResourceKey<? extends Registry<T>> key) {
        return Registry.register(REGISTRY, key.location(), new MappedRegistry<>(key));
    }

    private static <T> DefaultedRegistry<T> registerDefaulted(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        return Registry.register(REGISTRY, key.location(), new DefaultedMappedRegistry<>(defaultKey, key));
    }
}

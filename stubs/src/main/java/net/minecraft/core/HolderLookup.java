// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.core;

import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    interface Provider {
        Stream<ResourceKey<? extends Registry<?>>> listRegistries();
    }
}

// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

// Holds the textures registered by code; nothing is read from files here.
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final Map<String, Integer> prefixRegister = new HashMap<>();

    public void register(ResourceLocation path, AbstractTexture texture) {
        AbstractTexture old = byPath.put(path, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public ResourceLocation register(String name, DynamicTexture texture) {
        int id = prefixRegister.merge(name, 1, Integer::sum);
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("minecraft", String.format("dynamic/%s_%d", name, id));
        register(location, texture);
        return location;
    }

    @Nullable
    public AbstractTexture getTexture(ResourceLocation path) {
        // An unregistered path gives null in this stub, unlike the real method, which creates and
        // registers a texture loaded from resources.
        return byPath.get(path);
    }

    public void release(ResourceLocation path) {
        AbstractTexture texture = byPath.remove(path);
        if (texture != null) {
            texture.close();
        }
    }
}

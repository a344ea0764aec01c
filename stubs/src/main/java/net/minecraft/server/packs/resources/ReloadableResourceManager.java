// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

// One pack, the classpath: <directory>/<namespace>/<path> holds each resource (assets/ for the client).
public class ReloadableResourceManager implements ResourceManager {
    private final PackType type;

    public ReloadableResourceManager(PackType type) {
        this.type = type;
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        String path = type.getDirectory() + "/" + location.getNamespace() + "/" + location.getPath();
        URL url = ReloadableResourceManager.class.getClassLoader().getResource(path);
        return url == null ? Optional.empty() : Optional.of(new Resource(url::openStream));
    }
}

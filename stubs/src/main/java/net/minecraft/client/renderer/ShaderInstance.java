// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

// A core shader: its definition must be found at assets/<ns>/shaders/core/<name>.json on the classpath.
public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final VertexFormat vertexFormat;

    public ShaderInstance(ResourceProvider resourceProvider, ResourceLocation shaderLocation, VertexFormat vertexFormat) throws IOException {
        this(shaderLocation.toString(), vertexFormat);
        // Reads from the classpath, not the given provider as Minecraft does, and compiles
        // nothing.
        PostChain.readJson(ResourceLocation.fromNamespaceAndPath(shaderLocation.getNamespace(), "shaders/core/" + shaderLocation.getPath() + ".json"));
    }

    // A vanilla shader, built into the game.
    ShaderInstance(String name, VertexFormat vertexFormat) {
        this.name = name;
        this.vertexFormat = vertexFormat;
    }

    public String getName() {
        return name;
    }

    public VertexFormat getVertexFormat() {
        return vertexFormat;
    }

    @Override
    public void close() {
    }
}

// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.shaders.Uniform;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

// A post-effect program, read from assets/<ns>/shaders/program/<name>.json; vanilla (minecraft:) programs are built in.
public class EffectInstance implements AutoCloseable {
    private final String name;
    private final Map<String, Uniform> uniforms;

    public EffectInstance(String name) throws IOException {
        ResourceLocation id = ResourceLocation.parse(name);
        this.name = name;
        // Vanilla programs get no uniforms here, where the real class reads their definitions from
        // the game's resources.
        this.uniforms = parseUniforms(id.getNamespace().equals("minecraft") ? null : PostChain.readJson(
                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/program/" + id.getPath() + ".json")));
    }

    static Map<String, Uniform> parseUniforms(@Nullable JsonObject definition) {
        Map<String, Uniform> uniforms = new LinkedHashMap<>();
        if (definition != null && definition.has("uniforms")) {
            for (JsonElement element : definition.getAsJsonArray("uniforms")) {
                JsonObject json = element.getAsJsonObject();
                JsonArray values = json.getAsJsonArray("values");
                int count = json.has("count") ? json.get("count").getAsInt() : values.size();
                Uniform uniform = new Uniform(json.get("name").getAsString(), count);
                uniform.set(toFloats(values));
                uniforms.put(uniform.getName(), uniform);
            }
        }
        return uniforms;
    }

    static float[] toFloats(JsonArray array) {
        float[] floats = new float[array.size()];
        for (int i = 0; i < floats.length; i++) {
            floats[i] = array.get(i).getAsFloat();
        }
        return floats;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }

    /**
     * Does nothing here; the real class closes its uniforms and releases its GL program.
     */
    @Override
    public void close() {
    }
}

// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

// A post effect read from the classpath (assets/<ns>/<path>): its passes and their programs' uniforms.
public class PostChain implements AutoCloseable {
    private final String name;
    private final List<PostPass> passes = new ArrayList<>();

    public PostChain(ResourceLocation location) throws IOException {
        this.name = location.toString();
        JsonObject json = readJson(location);
        if (json.has("passes")) {
            // Only each pass's program name and uniform values are read; targets and a pass's
            // input, output and auxiliary targets, which the real class also sets up, are ignored.
            for (JsonElement element : json.getAsJsonArray("passes")) {
                JsonObject passJson = element.getAsJsonObject();
                PostPass pass = new PostPass(new EffectInstance(passJson.get("name").getAsString()));
                if (passJson.has("uniforms")) {
                    for (JsonElement uniformElement : passJson.getAsJsonArray("uniforms")) {
                        JsonObject uniformJson = uniformElement.getAsJsonObject();
                        String uniformName = uniformJson.get("name").getAsString();
                        Uniform uniform = pass.getEffect().getUniform(uniformName);
                        if (uniform == null) {
                            throw new IOException("Uniform '" + uniformName + "' does not exist in " + name);
                        }
                        uniform.set(EffectInstance.toFloats(uniformJson.getAsJsonArray("values")));
                    }
                }
                passes.add(pass);
            }
        }
    }

    static JsonObject readJson(ResourceLocation file) throws IOException {
        String path = "assets/" + file.getNamespace() + "/" + file.getPath();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Files come only from the classpath. The real class reads through a resource provider, so
        // resource packs can supply files there but not here.
        InputStream stream = (loader != null ? loader : PostChain.class.getClassLoader()).getResourceAsStream(path);
        if (stream == null) {
            throw new FileNotFoundException(file.toString());
        }
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException("Invalid JSON in " + file + ": " + e.getMessage(), e);
        }
    }

    public final String getName() {
        return name;
    }

    @Override
    public void close() {
        for (PostPass pass : passes) {
            pass.close();
        }
    }
}

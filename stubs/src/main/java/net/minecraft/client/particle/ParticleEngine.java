// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import org.jetbrains.annotations.Nullable;

// Holds the live particles: created through the provider registered for their type, ticked, removed when dead.
// Providers are registered once for the whole game (static), before or after the client exists.
public class ParticleEngine {
    private static final Map<ParticleType<?>, ParticleProvider<?>> PROVIDERS = new HashMap<>();
    private final TextureManager textureManager;
    private final List<Particle> particles = new ArrayList<>();
    @Nullable
    protected ClientLevel level;

    public ParticleEngine(TextureManager textureManager) {
        this.textureManager = textureManager;
    }

    public static <T extends ParticleOptions> void register(ParticleType<T> particleType, ParticleProvider<T> provider) {
        PROVIDERS.put(particleType, provider);
    }

    // The sprites are listed by the particle's definition, assets/<ns>/particles/<name>.json.
    public static <T extends ParticleOptions> void register(ParticleType<T> particleType, SpriteParticleRegistration<T> registration) {
        // The game fills the sprite set on resource reload from the particle atlas; this stub
        // reads the definition from the classpath at registration, so a missing or empty
        // definition throws at once.
        register(particleType, registration.create(new MutableSpriteSet(loadSprites(BuiltInRegistries.PARTICLE_TYPE.getKey(particleType)))));
    }

    private static List<TextureAtlasSprite> loadSprites(ResourceLocation id) {
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        InputStream stream = ParticleEngine.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) {
            throw new IllegalStateException("Missing particle definition " + path + " for " + id);
        }
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement texture : json.getAsJsonArray("textures")) {
                sprites.add(new TextureAtlasSprite(TextureAtlas.LOCATION_PARTICLES, ResourceLocation.parse(texture.getAsString())));
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Invalid particle definition " + path, e);
        }
        if (sprites.isEmpty()) {
            throw new IllegalStateException("Missing texture list for particle " + id);
        }
        return sprites;
    }

    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    @Nullable
    public Particle createParticle(ParticleOptions particleData, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Particle particle = makeParticle(particleData, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private <T extends ParticleOptions> Particle makeParticle(T particleData, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) PROVIDERS.get(particleData.getType());
        return provider == null ? null : provider.createParticle(particleData, level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public void add(Particle particle) {
        // The game queues new particles until the next tick and keeps at most 16384 per render
        // type, dropping the oldest; here they join the live list at once with no cap.
        particles.add(particle);
    }

    public void tick() {
        for (Particle particle : new ArrayList<>(particles)) {
            particle.tick();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    // Draws the particles batched by render type, each batch begun by its type as the game does.
    public void render(Camera camera, float partialTick) {
        // Batches follow the order in which types first appear among live particles; the game
        // draws the types in a fixed order and culls particles outside the view frustum.
        Map<ParticleRenderType, List<Particle>> byType = new LinkedHashMap<>();
        for (Particle particle : particles) {
            byType.computeIfAbsent(particle.getRenderType(), type -> new ArrayList<>()).add(particle);
        }
        for (Map.Entry<ParticleRenderType, List<Particle>> entry : byType.entrySet()) {
            BufferBuilder builder = entry.getKey().begin(Tesselator.getInstance(), textureManager);
            if (builder == null) {
                continue;
            }
            for (Particle particle : entry.getValue()) {
                particle.render(builder, camera, partialTick);
            }
            MeshData mesh = builder.build();
            if (mesh != null) {
                BufferUploader.drawWithShader(mesh);
            }
        }
    }

    public List<Particle> getParticles() {
        return Collections.unmodifiableList(particles);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private static class MutableSpriteSet implements SpriteSet {
        private final List<TextureAtlasSprite> sprites;

        MutableSpriteSet(List<TextureAtlasSprite> sprites) {
            this.sprites = sprites;
        }

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            return sprites.get(age * (sprites.size() - 1) / lifetime);
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.get(random.nextInt(sprites.size()));
        }
    }
}

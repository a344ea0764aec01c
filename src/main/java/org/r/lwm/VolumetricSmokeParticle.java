/*
 * Client smoke particle whose motion, colour, opacity and size all follow from a per-particle heat
 * value derived from its spawn velocity. The constructor fixes heat, then sets a random base size,
 * lifetime, upward drift, drag, swirl strength and phase, and a grey tint. Each tick adds a
 * sinusoidal sideways push and a small lift before the parent tick moves and ages the particle. It
 * then recomputes colour, alpha and size from the elapsed fraction of its lifetime. A provider
 * builds particles that share one sprite set, and a custom render type draws them blended, without
 * depth writes, through a mod shader over the particle atlas.
 */
package org.r.lwm;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

import org.r.lwm.client.ModShaders;

public class VolumetricSmokeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseSize;
    private final float heat;
    private final float baseRed;
    private final float baseGreen;
    private final float baseBlue;
    private final double curlStrength;
    private final double swirlPhase;

    protected VolumetricSmokeParticle(ClientLevel level, double x, double y, double z,
                                      double xa, double ya, double za, SpriteSet sprites) {
        super(level, x, y, z, xa, ya, za);
        this.sprites = sprites;
        this.xd = xa;
        this.yd = ya;
        this.zd = za;
        double speed = Math.sqrt(xa * xa + za * za);
        // Heat grows with upward speed above 0.026 and with horizontal speed, clamped to 0..1; for
        // example ya=0.06 and horizontal speed 0.01 give 0.034*18 + 0.08 = 0.692.
        this.heat = Mth.clamp((float) ((ya - 0.026D) * 18.0D + speed * 8.0D), 0.0F, 1.0F);
        this.baseSize = this.quadSize * (1.12F + this.random.nextFloat() * 1.25F + this.heat * 0.42F);
        this.quadSize = this.baseSize;
        // The random part gives 88..175 ticks, and a fully hot particle lives up to 28 ticks
        // longer.
        this.lifetime = 88 + this.random.nextInt(88) + Mth.floor(this.heat * 28.0F);
        // Negative gravity makes the particle rise instead of fall, and hotter smoke rises faster.
        this.gravity = -0.014F - this.heat * 0.006F;
        this.friction = 0.902F + this.random.nextFloat() * 0.026F;
        this.hasPhysics = false;
        this.curlStrength = 0.0008D + this.random.nextDouble() * 0.0009D + this.heat * 0.0007D;
        this.swirlPhase = this.random.nextDouble() * Math.PI * 2.0D;

        float grey = 0.46F + this.random.nextFloat() * 0.24F;
        this.baseRed = grey * 0.82F + this.heat * 0.04F;
        this.baseGreen = grey * 0.86F + this.heat * 0.025F;
        this.baseBlue = grey * 0.90F;
        this.rCol = this.baseRed;
        this.gCol = this.baseGreen;
        this.bCol = this.baseBlue;
        this.setSpriteFromAge(sprites);
        // Starting fully transparent keeps the particle invisible until the first tick applies the
        // fade-in.
        this.alpha = 0.0F;
    }

    @Override
    public void tick() {
        // The z term uses 0.91 times the angle, so the x and z pushes drift out of step and the
        // path wanders instead of tracing a fixed circle.
        double swirl = this.swirlPhase + this.age * (0.105D + this.heat * 0.035D);
        this.xd += Math.sin(swirl) * this.curlStrength;
        this.zd += Math.cos(swirl * 0.91D) * this.curlStrength;
        this.yd += 0.00032D + this.heat * 0.00018D;

        // The parent tick applies gravity, friction and movement and advances age, so the blend
        // below reads the new age.
        super.tick();
        this.setSpriteFromAge(this.sprites);

        if (this.age < this.lifetime) {
            // Life runs from 0 up to just under 1; at age 44 of 88 it is 0.5, which is past the
            // fade-in and before the fade-out.
            float life = (float) this.age / this.lifetime;
            float fadeIn = smoothstep(0.0F, 0.18F, life);
            float fadeOut = 1.0F - smoothstep(0.60F, 1.0F, life);
            float hotBurst = this.heat * (1.0F - smoothstep(0.0F, 0.28F, life));
            float dilution = smoothstep(0.24F, 0.86F, life);

            this.rCol = Mth.clamp(this.baseRed + hotBurst * 0.28F + dilution * 0.05F, 0.0F, 1.0F);
            this.gCol = Mth.clamp(this.baseGreen + hotBurst * 0.11F + dilution * 0.05F, 0.0F, 1.0F);
            this.bCol = Mth.clamp(this.baseBlue - hotBurst * 0.08F + dilution * 0.07F, 0.0F, 1.0F);
            this.alpha = (0.52F + this.heat * 0.14F) * fadeIn * fadeOut;
            float diffusion = life * life;
            // Growth is quadratic in life, so near the end a cold puff reaches about 2.72 times
            // its base size and a fully hot one about 3.18 times.
            this.quadSize = this.baseSize * (1.0F + diffusion * (1.72F + this.heat * 0.46F));
        } else {
            this.remove();
        }
    }

    /**
     * Returns 0 at or below edge0, 1 at or above edge1, and an eased curve between them; a value
     * halfway between the edges gives 0.5. The two edges must differ.
     */
    private static float smoothstep(float edge0, float edge1, float value) {
        float t = Mth.clamp((value - edge0) / (edge1 - edge0), 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return CUSTOM_VOLUMETRIC;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public TextureSheetParticle createParticle(SimpleParticleType type, ClientLevel level,
                                                   double x, double y, double z,
                                                   double xa, double ya, double za) {
            return new VolumetricSmokeParticle(level, x, y, z, xa, ya, za, this.sprites);
        }
    }

    /**
     * Turning off depth writes lets overlapping translucent puffs blend instead of hiding each
     * other.
     */
    public static final ParticleRenderType CUSTOM_VOLUMETRIC = new ParticleRenderType() {
        @Override
        public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(() -> ModShaders.volumetricSmokeShader);
            RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_PARTICLES);
            return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
        }

        @Override
        public String toString() {
            return "LWM_VOLUMETRIC_SMOKE";
        }
    };
}

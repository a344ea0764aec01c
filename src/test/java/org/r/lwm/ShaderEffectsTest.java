/*
 * Checks the mod's rendering effects in the test game. The smoke shader is registered once and
 * used to draw smoke particles. The custom lighting post chain takes its uniforms from `Config`
 * and picks up live changes, and is unloaded when neon radar is on or custom lighting is off. A
 * held torch swaps in a dynamic light chain until it is put away. `value` reads uniform values
 * through reflection from the chain's first pass.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.r.lwm.client.ModShaders;
import standin.StandInGame;

class ShaderEffectsTest {
    private StandInGame game;

    @BeforeEach
    void boot() {
        game = StandInGame.boot();
        // The managers remember what they loaded; one tick with both lights off resets them for the new renderer.
        Config.enableCustomLighting = false;
        Config.enableDynamicLighting = false;
        Config.enableNeonRadar = false;
        Config.enableVhsShader = false;
        game.tick();
        Config.enableCustomLighting = true;
        Config.enableDynamicLighting = true;
    }

    @Test
    void smokeShaderRegistersAndSmokeParticlesDrawWithIt() {
        ShaderInstance shader = ModShaders.volumetricSmokeShader;
        assertEquals("lwm:volumetric_smoke", shader.getName());
        assertSame(DefaultVertexFormat.PARTICLE, shader.getVertexFormat());
        // The shader must be registered exactly once, so a second registration would fail the
        // count.
        assertEquals(1, StandInGame.SHADERS.stream().filter(s -> s == shader).count());

        game.clientLevel.addParticle(Lwm.VOLUMETRIC_SMOKE.get(), 0.5, 65, 0.5, 0, 0.02, 0);
        int before = BufferUploader.drawnVertices();
        game.frame();
        // One smoke particle draws one quad of four vertices with the smoke shader bound last.
        assertEquals(4, BufferUploader.drawnVertices() - before);
        assertSame(shader, BufferUploader.lastShader());
    }

    @Test
    void customLightingLoadsEffectWithConfigUniforms() throws Exception {
        Config.lightExposure = 2.5F;
        Config.lightShaftIntensity = 0.8F;
        Config.lightSaturation = 1.3F;
        Config.lensDistortion = 0.4F;
        Config.lightPosX = -0.5F;
        Config.lightPosY = 1.5F;
        Config.shadowIntensity = 0.9F;
        // A few ticks let the lighting manager load the chain and push the config values into its
        // uniforms.
        game.tick(3);
        PostChain chain = game.mc.gameRenderer.currentEffect();
        assertEquals("lwm:shaders/post/custom_light.json", chain.getName());
        assertEquals(2.5F, value(chain, "Exposure", 0));
        assertEquals(0.8F, value(chain, "ShaftIntensity", 0));
        assertEquals(1.3F, value(chain, "Saturation", 0));
        assertEquals(0.4F, value(chain, "Distortion", 0));
        assertEquals(-0.5F, value(chain, "LightPos", 0));
        assertEquals(1.5F, value(chain, "LightPos", 1));
        assertEquals(0.9F, value(chain, "ShadowIntensity", 0));
        // The `Time` uniform follows the client level's game time.
        assertEquals(game.clientLevel.getGameTime(), value(chain, "Time", 0));
    }

    @Test
    void customLightFollowsConfigLiveAndYieldsToOtherEffects() throws Exception {
        game.tick();
        PostChain chain = game.mc.gameRenderer.currentEffect();
        // A config change reaches the loaded effect; another LWM post effect or the config off unloads it.
        Config.lightExposure = 0.7F;
        game.tick();
        // The same chain object remains, so a config change updates the loaded effect without
        // reloading it.
        assertSame(chain, game.mc.gameRenderer.currentEffect());
        assertEquals(0.7F, value(chain, "Exposure", 0));
        Config.enableNeonRadar = true;
        game.tick();
        assertNull(game.mc.gameRenderer.currentEffect());
        Config.enableNeonRadar = false;
        game.tick();
        assertEquals("lwm:shaders/post/custom_light.json", game.mc.gameRenderer.currentEffect().getName());
        Config.enableCustomLighting = false;
        game.tick();
        assertNull(game.mc.gameRenderer.currentEffect());
    }

    @Test
    void heldTorchLoadsDynamicLightUntilPutAway() throws Exception {
        game.hold(new ItemStack(Items.TORCH));
        game.tick(2);
        PostChain chain = game.mc.gameRenderer.currentEffect();
        assertEquals("lwm:shaders/post/dynamic_light.json", chain.getName());
        // A torch gives light level 14 out of 15. The radius is 5.5 + 14/15 * 10.5 ≈ 15.3.
        assertEquals(14 / 15F, value(chain, "LightStrength", 0));
        assertEquals(1.0F, value(chain, "LightWarmth", 0));
        assertEquals(5.5F + 14 / 15F * 10.5F, value(chain, "LightRadius", 0), 1e-5);

        // Put away, the dynamic effect goes and the custom light takes the screen back.
        game.hold(ItemStack.EMPTY);
        game.tick(2);
        assertEquals("lwm:shaders/post/custom_light.json", game.mc.gameRenderer.currentEffect().getName());
    }

    @SuppressWarnings("unchecked")
    private static float value(PostChain chain, String name, int index) throws Exception {
        Field passes = PostChain.class.getDeclaredField("passes");
        passes.setAccessible(true);
        Uniform uniform = ((List<PostPass>) passes.get(chain)).get(0).getEffect().getUniform(name);
        return uniform.getFloatBuffer().get(index);
    }
}
